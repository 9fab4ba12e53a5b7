/*
 * Hides the bottom sheet, then hands any captured barcode to the suspend commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class EnterBarcodeHideSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val barcode: String?,
    private val onCommit: suspend (String) -> Unit
) {
    suspend fun execute() {
        bottomSheetState.hide()
        // When the barcode is null, the sheet still hides but nothing is committed.
        if (barcode != null) onCommit(barcode)
    }
}
