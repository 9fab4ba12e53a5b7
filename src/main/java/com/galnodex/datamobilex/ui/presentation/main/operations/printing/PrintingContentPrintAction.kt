/*
 * Starts printing with the article, serial number and both quantities read from the screen state
 * at the moment the action runs.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

class PrintingContentPrintAction(
    private val viewModel: PrintingViewModel,
    private val printingScreenState: PrintingScreenState
) : () -> Unit {
    override fun invoke() {
        viewModel.print(
            art = printingScreenState.art,
            sn = printingScreenState.sn,
            printQty = printingScreenState.quantityToPrint,
            qty = printingScreenState.quantity,
            isNeedCheckPrintVariant = true
        )
    }
}
