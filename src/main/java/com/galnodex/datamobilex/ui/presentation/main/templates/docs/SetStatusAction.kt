/*
 * Forwards a completion status and an optional document status to the view model as a two-argument
 * callback. A null status is passed through unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState

private class SetStatusAction(
    private val viewModel: DocumentsViewModel
) : (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit {
    override fun invoke(completionStatus: DocState.DocCompletionStatus, status: DocState.DocStatus?) {
        viewModel.setStatus(completionStatus, status)
    }
}
