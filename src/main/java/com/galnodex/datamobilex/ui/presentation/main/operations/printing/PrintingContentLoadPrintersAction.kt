/*
 * Exposes viewModel.loadPrinters() as a callback that takes no arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

class PrintingContentLoadPrintersAction(
    private val viewModel: PrintingViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadPrinters()
    }
}
