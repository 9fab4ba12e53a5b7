/*
 * Closes the sheet, then calls the view model's cancelRow(); hide() returns before the cancel is
 * called.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hide BS, применяем cancelRow(). */
internal suspend fun requestCancelMarkRowCancel(
    bsState: AppBottomSheetState,
    viewModel: DocViewModel
) {
    bsState.hide()
    viewModel.cancelRow()
}
