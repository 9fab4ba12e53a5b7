/*
 * Holds one scan's barcode arguments and forwards them to the view model's continueBarcodeScanned
 * when invoked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.BarcodeArgs

private class ContinueBarcodeScanned(
    private val impl: DocEnterCellViewModelImpl,
    private val barcodeArgs: BarcodeArgs
) {
    operator fun invoke() = impl.continueBarcodeScanned(barcodeArgs)
}
