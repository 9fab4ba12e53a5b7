/*
 * Handles a barcode picked from the bottom sheet: a non-null barcode starts an art lookup in the
 * given scope and then closes the sheet, while a null selection does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BarcodeSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: RfidSearchViewModel,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(selectedBarcode: String?) {
        selectedBarcode?.let { barcode ->
            coroutineScope.launch {
                // The sheet hides only after getArt returns, because both calls run one after the
                // other in the same coroutine.
                viewModel.getArt(barcode)
                bottomSheetState.hide()
            }
        }
    }
}
