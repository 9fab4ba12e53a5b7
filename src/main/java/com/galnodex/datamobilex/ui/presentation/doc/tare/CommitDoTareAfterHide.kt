/*
 * Hides the bottom sheet, then passes the tare cell and task items to the view model's
 * do-task-as-log commit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun commitDoTareAfterHide(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    tare: Cell,
    items: List<BaseTaskEntity>,
){
    bottomSheetState.hide()
    // Reached only once hide() has returned.
    viewModel.onCommitDoTaskAsLog(tare, items)
}
