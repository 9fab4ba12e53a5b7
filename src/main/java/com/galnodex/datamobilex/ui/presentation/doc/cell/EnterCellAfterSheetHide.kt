/*
 * Runs sheet dismissal and cell entry in a fixed order within one coroutine, so the view model is
 * asked to enter the cell only after hiding.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the sheet and then enters the cell. */
internal suspend fun enterCellAfterSheetHide(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    enterCellSource: EnterCellSource,
) {
    // Awaited first; a failure or cancellation here means enterCell is never reached.
    bottomSheetState.hide()
    viewModel.enterCell(
        cell,
        enterCellSource,
        true
    )
}
