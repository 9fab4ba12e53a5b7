/*
 * Cancels barcode generation from the bottom sheet by hiding the sheet and then telling the view
 * model to cancel.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelBarcodeGenerateAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtBarcodesViewModel
) : () -> Unit {
    override fun invoke() {
        // Both steps run in order in one coroutine, so cancelGenerateBarcode runs only after hide
        // returns.
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.cancelGenerateBarcode()
        }
    }
}
