/*
 * Closes the quantity sheet, applies its quantity to screen state, then commits that quantity
 * together with the scanned barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class QtyBottomSheetCommit(
    private val screenState: DocCommitArtScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val countDecimalSymbolsInQty: Int,
    private val viewModel: DocCommitArtViewModel,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun run() {
        // The flag is cleared before the suspending hide, so a scan that arrives meanwhile is
        // given screenState.quantity rather than the sheet value.
        screenState.setIsInputQtyBottomSheetActive(false)
        bottomSheetState.hide()
        applyBottomSheetQuantity(screenState, countDecimalSymbolsInQty)
        viewModel.commitArtQuantity(screenState.quantity, barcodeArgs)
    }
}
