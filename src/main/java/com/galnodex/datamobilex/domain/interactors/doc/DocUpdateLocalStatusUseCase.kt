/*
 * Updates a document's local status by passing its outID and the requested status to the
 * repository; the result is true only when the update reports at least one changed row.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class DocUpdateLocalStatusUseCase(private val docsRepository: DocsRepository) :
    UseCase<Boolean, DocUpdateLocalStatusUseCase.Params>() {

    data class Params(val doc: Doc, val status: DocState.DocStatus)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A Left failure is passed on as is. A Right count of 0 gives Right(false), for example
         * when no row has that outID.
         */
        return when (val either = docsRepository.updateIsNewEither(params.doc.outID, params.status)) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> (either.b > 0).toRight()
        }
    }
}
