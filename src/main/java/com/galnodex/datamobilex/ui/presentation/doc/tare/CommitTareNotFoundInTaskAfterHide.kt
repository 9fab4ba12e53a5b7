/*
 * Hides the bottom sheet, then passes the tare cell to onCommitCellNotFoundInTask, which takes no
 * task items.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun commitTareNotFoundInTaskAfterHide(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    tare: Cell,
) {
    bottomSheetState.hide()
    viewModel.onCommitCellNotFoundInTask(tare)
}
