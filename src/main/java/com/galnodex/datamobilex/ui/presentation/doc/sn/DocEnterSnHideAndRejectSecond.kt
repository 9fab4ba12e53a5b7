/*
 * Waits for the bottom sheet to hide, then reports the commit task as rejected to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideAndRejectSecond(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterSnViewModel
) {
    bottomSheetState.hide()
    viewModel.onCommitTaskRejected()
}
