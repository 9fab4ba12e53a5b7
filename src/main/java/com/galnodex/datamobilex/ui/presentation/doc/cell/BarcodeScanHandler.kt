/*
 * Turns each scanned barcode string into BarcodeArgs and passes it to the view model's scan
 * handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.BarcodeArgs

class BarcodeScanHandler(
    private val viewModel: DocEnterCellViewModel
) : (String) -> Unit {
    override fun invoke(barcode: String) {
        viewModel.onBarcodeScanned(BarcodeArgs(barcode))
    }
}
