package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides [bottomSheetState], then calls [onBindBarcode] once the hide has
 * finished.
 */
suspend fun hideSheetThenBindBarcode(
    bottomSheetState: AppBottomSheetState,
    onBindBarcode: () -> Unit,
) {
    // onBindBarcode runs only after this returns; if hide() throws, it never runs.
    bottomSheetState.hide()
    onBindBarcode()
}
