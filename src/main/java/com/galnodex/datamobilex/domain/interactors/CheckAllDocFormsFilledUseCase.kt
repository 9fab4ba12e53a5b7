/*
 * Reports whether a document has no empty header form steps, answering true only when the
 * repository finds none.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository

class CheckAllDocFormsFilledUseCase(
    private val docFormsRepository: DocFormsRepository
) : UseCase<Boolean, CheckAllDocFormsFilledUseCase.Params>() {

    data class Params(
        val docOutId: String
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        docFormsRepository
            .getEmptyHeaderDocSteps(params.docOutId)
            .also { return Either.Right(it.isEmpty()) }
    }
}
