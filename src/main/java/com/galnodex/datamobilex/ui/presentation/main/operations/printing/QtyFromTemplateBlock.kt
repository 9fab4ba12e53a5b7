/*
 * Sends the params' quantity, converted to text, as a QtyFromTemplate event; InitializeBlock runs
 * this only when isFromDoc is set.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

internal open class QtyFromTemplateBlock(
    private val viewModel: PrintingViewModelImpl,
    private val params: PrintingParams
) {
    open suspend operator fun invoke() {
        viewModel.sendEvent(
            PrintingViewModel.Event.BarcodeScan.QtyFromTemplate(
                params.quantity.toString()
            )
        )
    }
}
