/*
 * When invoked, sends the ArtNotFound barcode-scan event through the printing view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

internal class ArtNotFoundBlock(
    private val viewModel: PrintingViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.sendEvent(PrintingViewModel.Event.BarcodeScan.ArtNotFound)
    }
}
