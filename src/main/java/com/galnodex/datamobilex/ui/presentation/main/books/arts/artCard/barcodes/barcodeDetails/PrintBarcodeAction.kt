/*
 * Callback that asks the view model to print the barcode and unit currently being edited on the
 * screen.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

internal class PrintBarcodeAction(
    private val viewModel: BarcodeDetailsViewModel,
    private val screenState: BarcodeDetailsScreenState
) : () -> Unit {
    override fun invoke() {
        viewModel.printBarcode(screenState.editingBarcode, screenState.editingUnit)
    }
}
