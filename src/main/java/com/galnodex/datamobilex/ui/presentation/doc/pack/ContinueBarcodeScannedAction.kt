/*
 * Captures barcode arguments and pack attributes and, when invoked as a () -> Unit, passes them to
 * the view model's continueBarcodeScanned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.obj.BarcodeArgs

/** Дія, що продовжує обробку сканованого штрихкоду. */
class ContinueBarcodeScannedAction(
    private val viewModel: DocEnterPackViewModelImpl,
    private val barcodeArgs: BarcodeArgs,
    private val packAttrs: String
) : () -> Unit {
    override fun invoke() {
        viewModel.continueBarcodeScanned(barcodeArgs, packAttrs)
    }
}
