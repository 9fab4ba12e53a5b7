/*
 * Checks task-as-log items for a tare by packing them into use-case params and returning the use
 * case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocCheckItemsForDoTaskAsLogByTareUseCase

suspend fun DocEnterTareViewModelImpl.checkItemsForTaskAsLog(
    tare: Cell, items: List<BaseTaskEntity>
): Either<Failure, DocCheckItemsForDoTaskAsLogByTareUseCase.Result> {
    // cell here is the view model's own property; the tare argument is passed separately as tare.
    val params = DocCheckItemsForDoTaskAsLogByTareUseCase.Params(
        cell = cell, tare = tare, tasksAsLog = items
    )
    return docCheckItemsForDoTaskAsLogByTareUseCase.run(params)
}
