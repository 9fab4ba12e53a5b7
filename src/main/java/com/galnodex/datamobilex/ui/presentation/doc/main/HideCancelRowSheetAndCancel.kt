/*
 * Hides the bottom sheet first; the view model's cancelRow() runs only after hide() returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCancelRowSheetAndCancel(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel
) {
    bottomSheetState.hide()
    viewModel.cancelRow()
}
