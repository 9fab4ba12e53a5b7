/*
 * Runs docDoTaskAsLogByCellUseCase for one cell and a task list, adding the view model's doc and
 * docInfo, and returns its Either of Failure or Boolean.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDoTaskAsLogByCellUseCase

private suspend fun DocEnterCellViewModelImpl.doTaskAsLog(
    cell: Cell,
    items: List<BaseTaskEntity>
): Either<Failure, Boolean> {
    // The list is passed as tasks, along with the cell and the current document state.
    return docDoTaskAsLogByCellUseCase.run(
        DocDoTaskAsLogByCellUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            cell = cell,
            tasks = items
        )
    )
}
