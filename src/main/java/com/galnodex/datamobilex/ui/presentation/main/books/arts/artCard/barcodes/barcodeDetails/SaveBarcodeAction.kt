/*
 * Callback that saves the barcode and unit currently being edited, always passing false as the
 * third argument.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

internal class SaveBarcodeAction(
    private val viewModel: BarcodeDetailsViewModel,
    private val screenState: BarcodeDetailsScreenState
) : () -> Unit {
    override fun invoke() {
        viewModel.save(screenState.editingBarcode, screenState.editingUnit, false)
    }
}
