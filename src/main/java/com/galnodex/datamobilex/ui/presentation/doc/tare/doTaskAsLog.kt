/*
 * Records task-as-log items against a tare by sending them, with the view model's document and
 * current cell, to the do-task use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDoTaskAsLogByTareUseCase

suspend fun DocEnterTareViewModelImpl.doTaskAsLog(
    tare: Cell, taskAsLogItems: List<BaseTaskEntity>
): Either<Failure, Boolean> {
    // cell is the view model's current cell and tare is the argument, the same pairing that
    // checkItemsForTaskAsLog uses.
    val params = DocDoTaskAsLogByTareUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        cell = cell,
        tare = tare,
        tasksAsLog = taskAsLogItems
    )
    return docDoTaskAsLogByTareUseCase.run(params)
}
