/*
 * Writes the new coefficient to the screen state first and then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun updateCoefAndHide(
    screenState: BarcodeDetailsScreenState,
    newCoef: Float,
    bottomSheetState: AppBottomSheetState
) {
    screenState.updateCoef(newCoef)
    bottomSheetState.hide()
}
