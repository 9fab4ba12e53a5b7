/*
 * Finds the last-scanned row position in a list of document details and saves it in the view model
 * when it has changed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails

class DocFilterCalculateLastFocusedPosition(
    private val list: List<DocDetails?>,
    private val viewModel: DocFilterViewModelImpl
) {
    suspend operator fun invoke() {
        val list = list.filterNotNull()
        // An empty list, or one that held only nulls, leaves the saved position unchanged.
        if (list.isNotEmpty()) {
            val newPosition = viewModel.getLastScanPosition(list)
            if (viewModel.lastFocusedPosition != newPosition) {
                viewModel.lastFocusedPosition = newPosition
                // A null or negative position is still saved but no focus event is sent.
                if (newPosition != null && newPosition >= 0) {
                    viewModel.sendEvent(DocFilterViewModel.Event.FocusedPosition(newPosition))
                }
            }
        }
    }
}
