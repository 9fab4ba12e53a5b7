/*
 * Exposes viewModel.loadPrintTemplates() as a callback that takes no arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

class PrintingContentLoadTemplatesAction(
    private val viewModel: PrintingViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadPrintTemplates()
    }
}
