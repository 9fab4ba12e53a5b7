/*
 * Suspending step that forwards the captured barcode and its arguments to the view model's
 * findArtsByBarcode; FindArtsByBarcodeAction runs it through launchOnMain.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs

internal open class FindArtsByBarcodeBlock(
    private val viewModel: PrintingViewModelImpl,
    private val barcode: Barcode,
    private val barcodeArgs: BarcodeArgs
) {
    open suspend operator fun invoke() {
        viewModel.findArtsByBarcode(barcode, barcodeArgs)
    }
}
