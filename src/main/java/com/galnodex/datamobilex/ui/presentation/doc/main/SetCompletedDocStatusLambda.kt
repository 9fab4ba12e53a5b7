/*
 * Marks a document as completed in local storage and reports the outcome as a CompleteDoc event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase

internal suspend fun DocViewModelImpl.setCompletedDocStatusLambda(doc: Doc) {
    val result = changeLocalDocStatusUseCase.run(
        ChangeLocalDocStatusUseCase.Params(
            doc,
            DocState.DocStatus.COMPLETED
        )
    )
    if (result is Either.Left) {
        sendEvent(DocViewModel.Event.CompleteDoc.Fail(result.a))
    }
    if (result is Either.Right) {
        // The in-memory status changes only after the store succeeds, so the Finished event
        // carries a document already marked COMPLETED.
        doc.status = DocState.DocStatus.COMPLETED
        sendEvent(DocViewModel.Event.CompleteDoc.Finished(doc))
    }
}
