package com.galnodex.datamobilex.ui.presentation.main.operations.printing

class PrintingContentPrintAction(
    private val viewModel: PrintingViewModel,
    private val printingScreenState: PrintingScreenState
) : () -> Unit {
    override fun invoke() {
        // Reads the state at call time, so the latest values are sent, always with isManualPrint =
        // true.
        viewModel.print(
            artStr = printingScreenState.art,
            snStr = printingScreenState.sn,
            qtyToPrint = printingScreenState.quantityToPrint,
            copies = printingScreenState.quantity,
            isManualPrint = true
        )
    }
}
