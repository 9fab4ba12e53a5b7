/*
 * Hides the bottom sheet, then passes the cell, task items and entry source to the view model's
 * commit handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCommitRequestExistCellInLog(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    items: List<BaseTaskEntity>,
    enterCellSource: EnterCellSource,
) {
    bottomSheetState.hide()
    // Runs only after hide() returns, and each argument is passed through unchanged by name.
    viewModel.onCommitRequestExistCellInLog(
        cell = cell,
        items = items,
        enterCellSource = enterCellSource
    )
}
