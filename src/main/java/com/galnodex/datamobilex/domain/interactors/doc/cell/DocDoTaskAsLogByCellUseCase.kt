/*
 * Turns the given task entities into log records, stamps each with the document's operation type,
 * saves them one by one through the repository, and then marks the cell as finished for that
 * document and operation type. The first failure from either step ends the run and is returned as
 * the Left value. Logs saved before that failure are not removed here.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.mappers.TaskToLogMapper

class DocDoTaskAsLogByCellUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<Boolean, DocDoTaskAsLogByCellUseCase.Params>() {

    data class Params(val doc: Doc, val docInfo: DocInfo, val cell: Cell, val items: List<BaseTaskEntity>)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo = params.docInfo
        val cell = params.cell
        val items = params.items

        // Прирсваиваем логам тип операции соответствующий типу документа
        val operationType = docInfo.operationType

        /**
         * List map and onEach are eager, so every item is mapped and stamped before any addLog
         * call runs.
         */
        items.map { TaskToLogMapper().map(it) }
            .onEach { it.operationType = operationType }
            .forEach { item ->
                val addResult = docDetailsRepository.addLog(item)
                if (addResult.isLeft) {
                    // This return leaves run from inside the inline forEach, so later items are
                    // not added and the cell is not marked finished.
                    return (addResult as Either.Left).a.toLeft()
                }
            }

        /**
         * This runs only after every log was added; with an empty items list it runs at once.
         */
        val cellFinishResult = docDetailsRepository.saveCellAsFinishEither(
            docOutId = doc.outID,
            cell = cell.barcode,
            docTypeTask = operationType
        )
        if (cellFinishResult.isLeft) {
            return (cellFinishResult as Either.Left).a.toLeft()
        }

        return true.toRight()
    }
}
