package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the sheet and runs [onCommit] only after the sheet is actually dismissed.
 * onCommit runs only after hide() returns; if hide() throws, it is skipped.
 */
internal suspend fun hideThenCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    // hide() must return normally before onCommit runs; if it throws, nothing is committed.
    bottomSheetState.hide()
    onCommit()
}
