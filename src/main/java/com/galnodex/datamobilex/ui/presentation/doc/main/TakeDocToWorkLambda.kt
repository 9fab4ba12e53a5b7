/*
 * Takes a document into work. It first sets the remote status to USUAL by the document's outID.
 * Only when the remote call reports success and the local status differs does it change the local
 * status as well. A remote failure propagates as Left.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase

/*
 * Взятие документа в работу.
 *
 * Сначала устанавливает удаленный статус документа [DocState.DocStatus.USUAL],
 * затем, если локальный статус отличается, переводит документ в локальный статус
 * [DocState.DocStatus.USUAL].
 */
internal class TakeDocToWorkLambda(
    private val viewModel: DocViewModelImpl,
    private val doc: Doc,
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        val result = viewModel.setRemoteDocStatusUseCase.run(SetRemoteDocStatusUseCase.Params(doc.outID, DocState.DocStatus.USUAL))
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val success = result.b
                // In the else branch, the result of the local status change becomes the overall
                // result.
                when {
                    // A false remote result comes back as Right(false), and the local status
                    // change is skipped.
                    !success -> success.toRight()
                    // The document is already USUAL locally, so it reports Right(true) without a
                    // second call.
                    doc.status == DocState.DocStatus.USUAL -> true.toRight()
                    else -> viewModel.changeLocalDocStatusUseCase.run(
                        ChangeLocalDocStatusUseCase.Params(
                            doc,
                            DocState.DocStatus.USUAL
                        )
                    )
                }
            }
        }
    }
}
