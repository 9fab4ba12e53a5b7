/*
 * Asks the document details repository how many log entries match a cell barcode and tare barcode
 * pair across all documents, and wraps the answer as a Right result. The count only chooses which
 * of two results is returned. Both results carry the same tare and item list, so callers branch on
 * the result type alone.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity

/**
 * Use case: Проверка списка строк на:
 * - Присутствие связанного кода паллета в журнале факта:
 *   если найдено - вернуть Result.RequestExistCellInLog.
 *
 * Возвращает исходный список строк без изменений.
 */
class DocCheckItemsForDoTaskAsLogByTareUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocCheckItemsForDoTaskAsLogByTareUseCase.Result, DocCheckItemsForDoTaskAsLogByTareUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val cell = params.cell
        val tare = params.tare

        // Any count above zero picks the request branch, so one existing entry is enough; a count
        // of 0 yields Success.
        return if (docDetailsRepository.getCountLogsByTareInAllDocs(cell.barcode, tare.barcode) > 0) {
            Result.RequestExistCellInLog(
                tare = tare, items = params.items
            ).toRight()
        } else {
            Result.Success(tare = tare, items = params.items).toRight()
        }
    }

    /**
     * The two variants hold identical fields, so a `when` over the result type is the only way to
     * tell them apart.
     */
    sealed class Result {
        data class Success(val tare: Cell, val items: List<BaseTaskEntity>) : Result()
        data class RequestExistCellInLog(val tare: Cell, val items: List<BaseTaskEntity>) : Result()
    }

    /**
     * The cell is read only for its barcode in the lookup, while tare and items are passed back
     * untouched in either result.
     */
    data class Params(val cell: Cell, val tare: Cell, val items: List<BaseTaskEntity>)
}
