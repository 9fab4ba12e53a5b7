/*
 * Stores the new barcode in the screen state, with null mapped to an empty string, and then hides
 * the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun updateBarcodeAndHide(
    screenState: BarcodeDetailsScreenState,
    newBarcode: String?,
    bottomSheetState: AppBottomSheetState
) {
    screenState.updateBarcode(newBarcode ?: "")
    bottomSheetState.hide()
}
