/*
 * Turns a list of task entities into log records, writes each one through DocDetailsRepository,
 * then marks the tare in the cell as finished. The operation type from DocInfo goes both onto each
 * log and into the finish call. Any failed write stops the run at once and returns that failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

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
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.mappers.TaskToLogMapper

class DocDoTaskAsLogByTareUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<Boolean, DocDoTaskAsLogByTareUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val cell: Cell,
        val tare: Cell,
        val items: List<BaseTaskEntity>
    )

    override suspend fun run(p: Params): Either<Failure, Boolean> {

        val opType = p.docInfo.operationType

        /**
         * Every item is mapped before the first write, so writing starts only once the whole list
         * is built.
         */
        val items = mutableListOf<LogEntity>()
        p.items.forEach {
            // The operation type comes from docInfo and not from the task itself.
            with(TaskToLogMapper().map(it)) {
                operationType = opType
                items.add(this)
            }
        }

        items.forEach {
            with(docDetailsRepository.addLog(it)) {
                // The first failed addLog ends the run with its failure. The remaining logs are
                // not attempted and the tare is not marked finished.
                if (this is Either.Left) return a.toLeft()
            }
        }

        // Marks the tare in the cell as finished once all log records are written
        with(
            docDetailsRepository.saveTareAsFinishEither(
                p.doc.outID,
                p.cell.barcode,
                p.tare.barcode,
                opType
            )
        ) {
            if (this is Either.Left) return a.toLeft()
        }

        /**
         * An empty items list writes no logs but still marks the tare as finished.
         */
        return true.toRight()
    }
}
