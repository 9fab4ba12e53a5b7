/*
 * Turns each barcode-scanned document event into a view-model scan call, tagged with the quantity
 * currently shown on screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

class BarcodeScannedCollector(
    private val screenState: DocCommitArtScreenState,
    private val viewModel: DocCommitArtViewModel
) : FlowCollector<DocEvent> {

    override suspend fun emit(value: DocEvent) {
        if (value is DocEvent.BarcodeScanned) {
            // If the quantity sheet is open, its numeric value is turned into a string. Otherwise
            // screenState.quantity must be non-null, or !! throws and emit fails.
            val qtyToCommit = if (screenState.isInputQtyBottomSheetActive)
                screenState.bottomSheetQuantity.toString()
            else screenState.quantity!!
            viewModel.onBarcodeScanned(
                barcodeArgs = value.barcodeArgs,
                qty = qtyToCommit
            )
        }
    }
}
