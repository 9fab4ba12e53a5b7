/*
 * Resumes a document by asking ChangeLocalDocStatusUseCase to set its local status to USUAL. On
 * failure only ContinueDoc.Fail is sent, and doc and docInfo are left unchanged. On success it
 * updates the in-memory doc status and clears read-only on docInfo. It then sends ReadOnlyChanged,
 * followed by ContinueDoc.Finished carrying the count returned by the use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event.ContinueDoc
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event.ReadOnlyChanged

internal class OnDocContinuedAction(
    private val viewModel: DocViewModelImpl,
    private val doc: Doc
) {
    suspend operator fun invoke() {
        viewModel.changeLocalDocStatusUseCase.run(
            ChangeLocalDocStatusUseCase.Params(doc, DocStatus.USUAL)
        ).either(
            { failure -> viewModel.sendEvent(ContinueDoc.Fail(failure)) }
        ) { countSyncDocsWithOutStatusUsual ->
            doc.status = DocStatus.USUAL
            viewModel.apply {
                docInfo.clearReadOnly()
                // This is read after clearReadOnly, so the event carries the updated read-only
                // state.
                sendEvent(ReadOnlyChanged(docInfo.isReadOnly))
                sendEvent(ContinueDoc.Finished(doc, countSyncDocsWithOutStatusUsual))
            }
        }
    }
}
