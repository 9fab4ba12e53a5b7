/*
 * Suspends until the sheet's hide call returns, then calls applyOnlineMode on the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndApplyOnlineMode(
    bottomSheetState: AppBottomSheetState,
    viewModel: MainViewModel
) {
    bottomSheetState.hide()
    applyOnlineMode(viewModel)
}
