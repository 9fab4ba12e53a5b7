/*
 * Builds a no-argument callback that, in a coroutine on the given scope, hides the bottom sheet
 * and then cancels a row by the stored barcode, passing the barcode the way the scan flag selects.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelPackLauncher(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val isPackAsFullBarcodeScanned: Boolean,
    private val viewModel: DocFilterViewModel,
    private val fullBarcode: String,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            bottomSheetState.hide()
            // The scanned code is passed either as a full barcode or as a pack barcode
            if (isPackAsFullBarcodeScanned) {
                viewModel.cancelRowByBarcode(fullBarcode)
            } else {
                // Otherwise the barcode goes in as the named boxOrPalletBarcode argument.
                viewModel.cancelRowByBarcode(boxOrPalletBarcode = fullBarcode)
            }
        }
    }
}
