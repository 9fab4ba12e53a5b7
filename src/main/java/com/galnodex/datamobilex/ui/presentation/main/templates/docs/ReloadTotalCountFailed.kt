/*
 * Reports a failed total-count reload by sending a TotalCountForStatuses.Failed event that carries
 * the failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.exception.Failure

suspend fun DocumentsViewModelImpl.reloadTotalCountFailed(failure: Failure) {
    sendEvent(DocumentsViewModel.Event.TotalCountForStatuses.Failed(failure))
}
