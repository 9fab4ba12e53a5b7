/*
 * Reports whether every required header form step of a document is filled, ignoring empty optional
 * steps.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository

class CheckRequiredDocFormsFilledUseCase(
    private val docFormsRepository: DocFormsRepository
) : UseCase<Boolean, CheckRequiredDocFormsFilledUseCase.Params>() {

    data class Params(val docOutId: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val emptyHeaderDocSteps = docFormsRepository.getEmptyHeaderDocSteps(params.docOutId)
        val containsEmptyMandatorySteps = emptyHeaderDocSteps.any { it.isRequired }
        /**
         * any is already false on an empty list, so result is true only when some empty step is
         * required; e.g. two empty optional steps give false, and run returns true.
         */
        val result = emptyHeaderDocSteps.isNotEmpty() && containsEmptyMandatorySteps

        return Either.Right(!result)
    }
}
