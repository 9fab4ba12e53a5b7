/*
 * Deletes every kit log row tied to one outgoing document through the repository and turns the
 * outcome into either the repository's failure or None.
 */
package com.galnodex.datamobilex.domain.interactors.doc.kit

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocKitLogsRepository

class DeleteKitLogsByDocUseCase(
    private val docKitLogsRepository: DocKitLogsRepository
) : UseCase<None, DeleteKitLogsByDocUseCase.Params>() {

    data class Params(val docOutId: String)

    override suspend fun run(params: Params): Either<Failure, None> {
        /**
         * The repository's success value is dropped, so a caller learns only whether the deletion
         * failed.
         */
        return when (val result = docKitLogsRepository.deleteByDocId(params.docOutId)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(None)
        }
    }
}
