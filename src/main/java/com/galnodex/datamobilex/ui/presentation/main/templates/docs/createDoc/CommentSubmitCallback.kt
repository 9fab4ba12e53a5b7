/*
 * Builds the submit handler for the comment sheet: a non-null value launches a coroutine that
 * hides the sheet and then stores the comment.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CommentSubmitCallback(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: CreateDocScreenState
): (String?) -> Unit {
    // A null value is ignored, so no coroutine is started.
    return { newValue ->
        newValue?.let {
            coroutineScope.launch(
                block = HideCommentSheetAndSave(bottomSheetState, screenState, it)
            )
        }
    }
}
