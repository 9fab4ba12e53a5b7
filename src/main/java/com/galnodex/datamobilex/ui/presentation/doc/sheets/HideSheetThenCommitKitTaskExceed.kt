package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides [bottomSheetState], then calls [onCommit] once the hide has
 * finished.
 */
suspend fun hideSheetThenCommitKitTaskExceed(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    // onCommit runs only after this returns; if hide() throws, it never runs.
    bottomSheetState.hide()
    onCommit()
}
