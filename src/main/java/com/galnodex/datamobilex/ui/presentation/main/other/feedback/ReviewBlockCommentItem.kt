/*
 * Holds the screen state, view model, scope and sheet state that the BlockComment composable
 * needs, and passes them to it unchanged each time the item is rendered in a lazy list.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ReviewBlockCommentItem(
    private val screenState: FeedbackScreenState,
    private val viewModel: FeedbackViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    @Composable
    fun LazyItemScope.invoke() {
        BlockComment(screenState, viewModel, coroutineScope, bottomSheetState)
    }
}
