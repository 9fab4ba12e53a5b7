/*
 * Sends ApplyPackAfterArt.Success and then NavigateToBaseStep through the view model, in that
 * order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

class ApplyPackSuccessEventSender(
    private val viewModel: DocEnterPackViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.sendEvent(DocEnterPackViewModel.Event.ApplyPackAfterArt.Success)
        viewModel.sendEvent(DocEnterPackViewModel.Event.NavigateToBaseStep)
    }
}
