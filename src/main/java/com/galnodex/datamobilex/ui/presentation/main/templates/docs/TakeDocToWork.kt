/*
 * Sets a document to USUAL status, first on the server and then locally. The local step runs only
 * after the server reports success, and it is skipped when the document already holds USUAL.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase

/**
 * Returns Left on a server failure and Right(false) when the server refuses. Otherwise it returns
 * Right(true) or the local use case's result.
 */
suspend fun DocumentsViewModelImpl.takeDocToWorkAction(doc: Doc): Either<Failure, Boolean> {
    // Set status on server
    val result = setRemoteDocStatusUseCase
        .run(
            SetRemoteDocStatusUseCase.Params(
                doc.outID,
                DocState.DocStatus.USUAL
            )
        )
    // A Left from the server is rebuilt so its failure passes up unchanged.
    return when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> {
            val r = result.b
            // Not successful, return result
            if (!r) return r.toRight()

            // Is already normal just return success
            if (doc.status == DocState.DocStatus.USUAL) return true.toRight()

            // Set status on local
            changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc,
                    DocState.DocStatus.USUAL
                )
            )
        }
    }
}
