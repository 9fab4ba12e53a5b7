/*
 * Turns a submitted comment into a callback that launches a coroutine on the given scope to hide
 * the bottom sheet and then store the comment in the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BlockCommentSubmit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: FeedbackViewModel,
) : (String) -> Unit {
    override fun invoke(comment: String) {
        coroutineScope.launch {
            // Runs before setComment in the same coroutine, so the comment is stored only after
            // hide returns.
            bottomSheetState.hide()
            viewModel.setComment(comment)
        }
    }
}
