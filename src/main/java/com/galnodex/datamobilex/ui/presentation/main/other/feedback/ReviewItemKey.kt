/*
 * Maps a list index to an item key by applying key to the block at that index.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

internal class ReviewItemKey(
    private val key: (ReviewBlock) -> Any,
    private val items: List<ReviewBlock>,
) : (Int) -> Any
{
    override fun invoke(index: Int): Any = key(items[index])
}
