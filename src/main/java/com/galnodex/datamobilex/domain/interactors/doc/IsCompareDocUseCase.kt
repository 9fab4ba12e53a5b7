/*
 * Reports whether a document has task rows with no article for a given operation type, by asking
 * DocDetailsRepository for their count.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/**
 * Проверка на наличие строк задания без товара.
 *
 */
class IsCompareDocUseCase constructor(
        private val docDetailsRepository: DocDetailsRepository
) : UseCase<Boolean, IsCompareDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val countWithUnknownType = docDetailsRepository.getCountNullArtTasks(
                docOutId = params.docOutId,
                operationType = params.operationType
        )

        // Any positive count gives true, e.g. 3 rows give true and 0 gives false; this method
        // itself returns only Right, and an exception from the repository propagates out of run.
        return (countWithUnknownType > 0).toRight()
    }

    data class Params(
            val docOutId: String,
            val operationType: OperationType
    )
}
