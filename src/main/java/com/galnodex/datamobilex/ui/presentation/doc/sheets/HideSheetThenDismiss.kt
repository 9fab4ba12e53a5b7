package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides [bottomSheetState], then calls [onDismiss] once the hide has
 * finished.
 */
suspend fun hideSheetThenDismiss(
    bottomSheetState: AppBottomSheetState,
    onDismiss: () -> Unit,
) {
    // onDismiss runs only after this returns; if hide() throws, it never runs.
    bottomSheetState.hide()
    onDismiss()
}
