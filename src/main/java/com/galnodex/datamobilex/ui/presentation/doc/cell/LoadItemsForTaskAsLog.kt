/*
 * Asks the view model's use case for one cell's items when doing a task as a log, passing its doc
 * and docInfo, and returns that result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase

private class LoadItemsForTaskAsLog(
    private val impl: DocEnterCellViewModelImpl,
    private val cell: Cell
) {
    suspend operator fun invoke() = impl.docGetItemsForDoTaskAsLogByCellUseCase.run(
        DocGetItemsForDoTaskAsLogByCellUseCase.Params(
            doc = impl.doc,
            doInfo = impl.docInfo,
            cell = cell,
        )
    )
}
