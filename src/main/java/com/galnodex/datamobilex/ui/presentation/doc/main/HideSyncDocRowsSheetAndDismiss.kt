/*
 * Hides the sync-rows sheet, then reports a dismissal to the view model together with the current
 * never-ask flag.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.MutableState

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideSyncDocRowsSheetAndDismiss(
    state: AppBottomSheetState,
    viewModel: DocViewModel,
    neverAskState: MutableState<Boolean>,
) {
    state.hide()
    // The flag is read after hide returns, so a change made while the sheet was closing is still
    // included.
    viewModel.onDismissRequestSyncRows(neverAskState.value)
}
