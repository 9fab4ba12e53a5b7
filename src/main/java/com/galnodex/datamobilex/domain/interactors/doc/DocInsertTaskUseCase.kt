/*
 * Stores one document detail as a task, then records its cell and any filled row attributes, and
 * returns the new task id. The three repository writes run in a fixed order: addTask, then the
 * cell insert-or-update, then the attribute insert. The first Left stops the chain and is returned
 * as the result. The task id from the first write links the attribute rows to the task.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToFilledTaskAttributesEntity
import com.galnodex.datamobilex.common.extensions.mapToTaskEntity
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository

class DocInsertTaskUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val cellsRepository: CellsRepository,
    private val docRowAttributesRepository: DocFormRowAttributesRepository,
) : UseCase<Long, DocInsertTaskUseCase.Params>() {
    data class Params(
        val docOutId: String,
        val isMarkingDoc: Boolean,
        val operationType: OperationType,
        val docDetails: DocDetails
    )

    override suspend fun run(params: Params): Either<Failure, Long> {
        val details = params.docDetails
        return when (val addTaskResult = docDetailsRepository.addTask(
            details.mapToTaskEntity(
                params.docOutId,
                params.isMarkingDoc
            )
        )) {
            is Left -> Left(addTaskResult.a)
            is Right -> {
                // taskId is both the final success value and the key passed on to the attribute
                // rows.
                val taskId = addTaskResult.b
                val attributesResult = when (val updateCellResult = updateCell(details.cell)) {
                    is Left -> Left(updateCellResult.a)
                    is Right -> insertTaskAttributes(taskId, params.docOutId, details)
                }
                // A failed cell update or attribute insert drops the task id and returns that
                // failure, even though addTask has already succeeded.
                when (attributesResult) {
                    is Left -> Left(attributesResult.a)
                    is Right -> Right(taskId)
                }
            }
        }
    }

    private fun updateCell(cell: Cell): Either<Failure, None> {
        // A cell is written only when both its barcode and its name are non-empty. A cell with a
        // barcode but an empty name is skipped, and that still counts as success.
        if (cell.barcode.isNotEmpty() && cell.name.isNotEmpty()) {
            return cellsRepository.insertOrUpdate(cell)
        }
        return None.toRight()
    }

    private fun insertTaskAttributes(
        taskId: Long,
        docOutId: String,
        docDetails: DocDetails
    ): Either<Failure, None> {
        // The Long task id is converted with toInt for the attribute entity. When the mapping
        // returns null, nothing is written and the step still succeeds with None.
        docDetails.mapToFilledTaskAttributesEntity(
            docOutId,
            taskId.toInt()
        )?.let { taskAttributes ->
            return when (val insertResult = docRowAttributesRepository.insertTaskAttributes(taskAttributes)) {
                is Left -> Left(insertResult.a)
                is Right -> Right(None)
            }
        }
        return None.toRight()
    }
}
