/*
 * Packs a cancel-delete tap into a plain function, so each call launches a coroutine that hides
 * the bottom sheet and, only after that returns, calls cancelDeleteBarcode on the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteLoadingAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtBarcodesViewModel,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.cancelDeleteBarcode()
        }
    }
}
