/*
 * Closes the sheet, then creates an art from the event's barcode; any event other than
 * UnknownBarcode makes the cast throw.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCreateArt(
    state: AppBottomSheetState, viewModel: ArtsViewModel, event: ArtsViewModel.Event
) {
    state.hide()
    viewModel.createArt((event as ArtsViewModel.Event.BarcodeScan.UnknownBarcode).barcode)
}
