/*
 * Runs docCheckItemsForDoTaskAsLogByCellUseCase for one cell and a task list, and hands back its
 * Either, a Failure or the use case's Result, without looking at it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocCheckItemsForDoTaskAsLogByCellUseCase

private suspend fun DocEnterCellViewModelImpl.checkItemsForTaskAsLog(
    cell: Cell,
    items: List<BaseTaskEntity>
): Either<Failure, DocCheckItemsForDoTaskAsLogByCellUseCase.Result> {
    // The list is passed as task. Unlike the other helpers here, no doc or docInfo is read from
    // the view model.
    return docCheckItemsForDoTaskAsLogByCellUseCase.run(
        DocCheckItemsForDoTaskAsLogByCellUseCase.Params(
            cell = cell,
            task = items
        )
    )
}
