/*
 * Changes a document's comment on the accounting server when exchange is online, then saves it
 * locally. run asks updateComment for a yes/no outcome. Only on yes does it write the comment into
 * the passed Doc via updateCurrentDoc and persist it with docsRepository. Failures from either
 * step pass through, and a no becomes the UpdateComment failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docheads

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository

class UpdateCommentDocHeadsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository,
) : UseCase<Doc, UpdateCommentDocHeadsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Doc> {
        // The server is asked before anything local is touched, so a remote failure leaves the Doc
        // and the database unchanged.
        return when (val result = updateComment(params)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val isChanged = result.b
                // false can only come from the server; the offline path always yields true.
                if (isChanged) {
                    val currentDoc: Doc = updateCurrentDoc(params)
                    // The repository's success value is dropped and the modified Doc is returned;
                    // if the save fails, that Doc stays modified in memory.
                    when (val updateResult = docsRepository.updateEither(currentDoc)) {
                        is Either.Left -> Either.Left(updateResult.a)
                        is Either.Right -> currentDoc.toRight()
                    }
                } else {
                    Failure.FeatureFailure.Document.Head.UpdateComment.toLeft()
                }
            }
        }
    }

    private suspend fun updateComment(params: Params): Either<Failure, Boolean> {
        // Without online exchange the change is only stored locally
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE)
            return Either.Right(true)

        return when (val result = remoteExchangeProvider.service.setDocComment(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.doc.outID,
            params.comment,
        )) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val response = result.b
                // A null body is treated like false, and both end as the UpdateComment failure.
                response.get()?.toRight()
                    ?: Failure.FeatureFailure.Document.Head.UpdateComment.toLeft()
            }
        }
    }

    /**
     * Mutates params.doc in place and returns the same object, also resetting its status to USUAL.
     */
    private fun updateCurrentDoc(params: Params): Doc {
        return params.doc.let {
            it.status = DocState.DocStatus.USUAL
            it.comment = params.comment
            return@let it
        }
    }

    data class Params(val comment: String, val doc: Doc)
}
