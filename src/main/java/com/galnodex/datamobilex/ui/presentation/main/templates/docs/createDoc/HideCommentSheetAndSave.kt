/*
 * A suspend block that hides the bottom sheet and then passes the new comment to the screen state.
 * The comment is applied only after hide() returns without throwing.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal fun HideCommentSheetAndSave(
    bottomSheetState: AppBottomSheetState,
    screenState: CreateDocScreenState,
    newComment: String,
): suspend CoroutineScope.() -> Unit = {
    bottomSheetState.hide()
    screenState.updateComment(newComment)
}
