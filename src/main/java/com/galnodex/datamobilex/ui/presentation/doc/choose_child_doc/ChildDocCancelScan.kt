/*
 * Wraps the view model's barcode-scan cancellation as a plain no-argument function value.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

class ChildDocCancelScan(private val viewModel: ChooseChildDocViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.cancelBarcodeScan()
    }
}
