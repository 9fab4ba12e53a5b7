/*
 * Closes the sheet, then passes the confirmed row data to the view model's insert call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hide BS, вставляем подтверждённую строку. */
internal suspend fun needConfirmRowInsert(
    bsState: AppBottomSheetState,
    viewModel: DocViewModel,
    data: DocViewModel.ConfirmRowData
) {
    bsState.hide()
    viewModel.insertConfirmedRow(data)
}
