package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * onCommit runs only after hide() returns; if hide() throws, it is skipped.
 */
private suspend fun hideThenCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    bottomSheetState.hide()
    onCommit()
}
