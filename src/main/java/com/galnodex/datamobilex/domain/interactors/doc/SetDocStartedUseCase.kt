/*
 * Marks a document as started in the repository with the current time in seconds. When at least
 * one stored row changes, it also copies that time onto the in-memory Doc.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class SetDocStartedUseCase(
    private val docsRepository: DocsRepository
) : UseCase<Boolean, SetDocStartedUseCase.Params>() {
    data class Params(val doc: Doc, val status: DocState.DocStatus)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The time is taken once, so the stored value and the in-memory value match.
         */
        val timestampInSeconds = timestampInSeconds()

        docsRepository.setDocStarted(params.doc.outID, timestampInSeconds).let { either ->
            return when (either) {
                is Either.Left -> {
                    Either.Left(either.a)
                }

                is Either.Right -> {
                    // A count of zero means no row was updated. In that case the result is
                    // Right(false) and startedAt stays as it was.
                    val res = either.b > 0

                    if (res) params.doc.startedAt = timestampInSeconds
                    Either.Right(res)
                }
            }
        }
    }
}
