/*
 * Turns a barcode search into a plain no-argument callback: invoking it calls launchOnMain with a
 * coroutine that runs FindArtsByBarcodeBlock on the captured barcode and arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs

internal open class FindArtsByBarcodeAction(
    private val viewModel: PrintingViewModelImpl,
    private val barcode: Barcode,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.launchOnMain { FindArtsByBarcodeBlock(viewModel, barcode, barcodeArgs)() }
    }
}
