/*
 * Removes one printed mark, passed wrapped in Params, through the print repository and returns
 * None as a Right once the call returns.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.entities.PrintKizEntity

class DeletePrintedMarkUseCase(private val printKizsRepository: PrintKizsRepository) :
    UseCase<None, DeletePrintedMarkUseCase.Params>() {

    data class Params(
        val printKiz: PrintKizEntity,
    )

    override suspend fun run(params: Params): Either<Failure, None> {
        /**
         * Any value this call returns is not checked, so success here only means the call returned
         * without throwing.
         */
        printKizsRepository.removePrintKiz(params.printKiz)
        return None.toRight()
    }
}
