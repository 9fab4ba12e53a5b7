package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Вариант использования: Принятие выполнения задания по артикулу.
 *
 * @property docDetailsRepository Репозиторий деталей документов.
 */
class DocDetailAcceptTaskUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Boolean, DocDetailAcceptTaskUseCase.Params>() {

    /**
     * Параметры для использования вариантов DocDetailAcceptTaskUseCase.
     *
     * @property doc Документ.
     * @property docInfo Текущая рабочая информация.
     * @property operationType Тип операции.
     * @property docDetail Детализация выполнения задания по артикулу.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val docDetail: DocDetails
    )

    /**
     * Marks the in-memory art as finished before saving, so the flag stays set even if the update
     * fails. With no art, nothing is marked and an empty id is sent.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Проставляем flag об окончании выполнения задания по артикулу:
        params.docDetail.art?.isFinished = true

        return docDetailsRepository.updateIsFinishedArtInTaskEither(
            params.doc.outID,
            params.docDetail.art?.id.orEmpty(),
            params.operationType,
            true
        )
    }

}
