/*
 * Hides the bottom sheet, then calls onCommitExit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenCommitExit(
    bottomSheetState: AppBottomSheetState,
    onCommitExit: () -> Unit
) {
    bottomSheetState.hide()
    // Skipped if hide() throws or the coroutine is cancelled.
    onCommitExit()
}
