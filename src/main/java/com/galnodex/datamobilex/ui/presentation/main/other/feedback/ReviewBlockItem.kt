/*
 * Renders the review block at a given index of items as a lazy list item; an index outside items
 * fails at the list lookup.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

internal class ReviewBlockItem(
    private val items: List<ReviewBlock>,
    private val viewModel: FeedbackViewModel,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        ReviewBlock(items[index], viewModel)
    }
}
