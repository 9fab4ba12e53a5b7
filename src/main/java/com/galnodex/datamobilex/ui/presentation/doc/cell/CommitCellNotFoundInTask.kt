package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the sheet, sets the cell on the document details and commits the cell not found in the task. */
internal suspend fun commitCellNotFoundInTask(
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails?,
    cell: Cell,
    viewModel: DocEnterCellViewModel,
) {
    // If hiding throws, the cell is neither set nor committed.
    bottomSheetState.hide()
    // A null docDetails skips this, but the commit below still runs.
    docDetails?.cell = cell
    viewModel.onCommitCellNotFoundInTask(cell)
}
