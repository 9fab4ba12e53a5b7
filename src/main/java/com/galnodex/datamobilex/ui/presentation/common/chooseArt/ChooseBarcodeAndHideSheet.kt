/*
 * Records the barcode the user picked for the Art, if there is one, and then closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ChooseBarcodeAndHideSheet(
    private val barcodeItem: Barcode?,
    private val viewModel: ChooseArtViewModel,
    private val art: Art,
    private val bottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        // A null item skips the choice, but the sheet is still hidden.
        if (barcodeItem != null) viewModel.chooseBarcode(art, barcodeItem)
        bottomSheetState.hide()
    }
}
