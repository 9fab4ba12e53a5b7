package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell

/** Hides the sheet and commits doing the task items as a log for the cell. */
internal suspend fun commitDoCellContent(
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    items: List<com.galnodex.datamobilex.domain.entities.BaseTaskEntity>,
    enterCellSource: EnterCellSource,
) {
    // The commit runs only after hide() returns without throwing; items and source pass through
    // unchanged.
    bottomSheetState.hide()
    viewModel.onCommitDoTaskAsLog(
        cell,
        items,
        enterCellSource
    )
}
