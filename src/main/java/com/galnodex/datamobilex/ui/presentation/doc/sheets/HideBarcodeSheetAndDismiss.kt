/*
 * Closes the barcode sheet and then reports the dismissal, with both steps suspending in order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides barcode sheet and notifies dismiss. */
internal suspend fun hideBarcodeSheetAndDismiss(
    bottomSheetState: AppBottomSheetState,
    onDismiss: suspend () -> Unit
) {
    bottomSheetState.hide()
    // Runs only after hide() finishes.
    onDismiss()
}
