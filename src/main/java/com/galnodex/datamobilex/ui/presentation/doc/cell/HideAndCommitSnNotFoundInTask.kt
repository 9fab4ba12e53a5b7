/*
 * Hides the bottom sheet, then calls the view model's onCommitSnNotFoundInTask with the given
 * cell, only after hide() has returned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCommitSnNotFoundInTask(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
) {
    bottomSheetState.hide()
    viewModel.onCommitSnNotFoundInTask(
        cell = cell
    )
}
