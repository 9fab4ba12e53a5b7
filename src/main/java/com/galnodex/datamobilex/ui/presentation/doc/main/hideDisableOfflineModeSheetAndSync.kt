/*
 * Hides the given bottom sheet, then runs the supplied sync callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend inline fun hideDisableOfflineModeSheetAndSync(
    bottomSheetState: AppBottomSheetState,
    crossinline synchronizeDoc: () -> Unit
) {
    bottomSheetState.hide()
    // Runs only after hide returns, so a hide that throws or is cancelled skips it.
    synchronizeDoc()
}
