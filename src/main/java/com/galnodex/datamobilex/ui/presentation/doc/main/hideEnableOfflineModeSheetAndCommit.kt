/*
 * Hides the given bottom sheet, then runs the suspending commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend inline fun hideEnableOfflineModeSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    crossinline onCommit: suspend () -> Unit
) {
    bottomSheetState.hide()
    // Runs only after hide returns, so a hide that throws or is cancelled skips it.
    onCommit()
}
