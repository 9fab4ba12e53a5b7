/*
 * Decides whether a cell's barcode already has log records, using a count from the repository, and
 * returns the given cell and task items unchanged inside one of two results. Nothing is filtered
 * or saved here.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity

/**
 * Проверка возможности выполнения задания как строки журнала на основании ячейки.
 */
class DocCheckItemsForDoTaskAsLogByCellUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocCheckItemsForDoTaskAsLogByCellUseCase.Result, DocCheckItemsForDoTaskAsLogByCellUseCase.Params>() {
    sealed class Result {
        data class Success(val cell: Cell, val items: List<BaseTaskEntity>) : Result()
        /**
         * Chosen instead of Success when the count is above zero, so the caller gets the same cell
         * and items to act on.
         */
        data class RequestExistCellInLog(
            val cell: Cell,
            val items: List<BaseTaskEntity>
        ) : Result()
    }

    data class Params(val cell: Cell, val items: List<BaseTaskEntity>)

    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * A count of 3 makes this true, while a count of 0 leads to Success.
         */
        val existInLog =
            docDetailsRepository.getCountLogsByCellInAllDocs(params.cell.barcode) > 0
        return if (existInLog) Result.RequestExistCellInLog(
            params.cell,
            params.items
        ).toRight()
        else {
            Result.Success(params.cell, params.items).toRight()
        }
    }
}
