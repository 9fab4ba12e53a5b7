package com.galnodex.datamobilex.ui.presentation.doc.main

private class KitTaskExceedHandler(
    private val viewModel: DocViewModel,
    private val event: DocViewModel.Event,
) : (Int) -> Unit {

    /**
     * The event must be Kit.NotFoundInTask.RequestCommit. Any other event makes the cast throw
     * ClassCastException when invoked.
     */
    override fun invoke(additionalQuantity: Int) {
        viewModel.onCommitKitTaskExceed(
            docDetails = (event as DocViewModel.Event.Kit.NotFoundInTask.RequestCommit).docDetails,
            scanInfo = event.scanInfo,
            barcodeArgs = event.barcodeArgs,
            qty = additionalQuantity
        )
    }
}
