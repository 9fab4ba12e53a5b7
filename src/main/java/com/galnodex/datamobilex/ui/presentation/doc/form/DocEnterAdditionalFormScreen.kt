package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideTaskExceedSheetOnDismiss(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

private suspend fun hideTaskExceedSheetThenCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    hideTaskExceedSheet(bottomSheetState)
    // onCommit runs only after the hide returns; if hiding throws or is cancelled, onCommit is
    // skipped.
    onCommit()
}

private suspend fun hideTaskExceedSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
