/*
 * Hides the bottom sheet first, then hands the tare cell and task items to the view model's
 * request-exist-cell-in-log commit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun commitRequestExistTareAfterHide(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    tare: Cell,
    items: List<BaseTaskEntity>,
) {
    bottomSheetState.hide()
    // Called only after hide() returns.
    viewModel.onCommitRequestExistCellInLog(tare, items)
}
