/*
 * Closes the sheet, then links the event's barcode to an art; any event other than UnknownBarcode
 * makes the cast throw.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndJoinBarcodeToArt(
    state: AppBottomSheetState, viewModel: ArtsViewModel, event: ArtsViewModel.Event
) {
    state.hide()
    viewModel.joinBarcodeToArt((event as ArtsViewModel.Event.BarcodeScan.UnknownBarcode).barcode)
}
