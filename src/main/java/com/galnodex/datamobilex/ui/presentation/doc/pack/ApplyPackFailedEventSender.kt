/*
 * Wraps the given failure in an ApplyPackAfterArt.Failed event and sends it through the view
 * model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.exception.Failure

class ApplyPackFailedEventSender(
    private val viewModel: DocEnterPackViewModelImpl,
    private val failure: Failure
) {
    suspend operator fun invoke() {
        viewModel.sendEvent(DocEnterPackViewModel.Event.ApplyPackAfterArt.Failed(failure))
    }
}
