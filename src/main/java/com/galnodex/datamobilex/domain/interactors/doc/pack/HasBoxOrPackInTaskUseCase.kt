package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/**
 * Прецедент проверки короба на наличие в задании.
 */
class HasBoxOrPackInTaskUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Boolean, HasBoxOrPackInTaskUseCase.Params>() {

    /**
     * Only the single given document is checked. The fourth argument is always false here. The
     * repository result, including a failure, is returned as is.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return docDetailsRepository.hasBoxOrPackInTask(
            docId = params.docOutId,
            operationType = params.operationType,
            boxOrPack = params.boxOrPack,
            false
        )
    }

    /**
     * Параметры для проверки короба/паллета на наличие в задании.
     *
     * @property docOutId Идентификатор документа отгрузки.
     * @property operationType Тип операции.
     * @property boxOrPack Короб или паллет.
     */
    data class Params(
        val docOutId: String,
        val operationType: OperationType,
        val boxOrPack: String
    )
}
