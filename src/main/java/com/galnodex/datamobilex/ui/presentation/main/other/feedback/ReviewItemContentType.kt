/*
 * Maps a list index to a content type by applying contentType to the block at that index.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

internal class ReviewItemContentType(
    private val contentType: (ReviewBlock) -> Any?,
    private val items: List<ReviewBlock>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? = contentType(items[index])
}
