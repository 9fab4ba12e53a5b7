/*
 * A suspending action that closes the bottom sheet and then asks the view model to create an art
 * from the scanned barcode.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class CreateArtAfterBottomSheetHide(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtCharsViewModel,
    private val event: ArtCharsViewModel.Event
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // The event must be UnknownBarcode, or this cast throws ClassCastException.
        viewModel.createArt((event as ArtCharsViewModel.Event.BarcodeScan.UnknownBarcode).barcode)
    }
}
