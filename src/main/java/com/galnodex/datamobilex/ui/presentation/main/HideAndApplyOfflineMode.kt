/*
 * Hides the sheet, then calls applyOfflineMode with the view model and the given failure.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndApplyOfflineMode(
    bottomSheetState: AppBottomSheetState,
    viewModel: MainViewModel,
    failure: Failure
) {
    bottomSheetState.hide()
    // Reached only after hide has returned.
    applyOfflineMode(viewModel, failure)
}
