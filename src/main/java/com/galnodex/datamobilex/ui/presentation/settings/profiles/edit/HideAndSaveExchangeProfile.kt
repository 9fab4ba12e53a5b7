/*
 * Suspending helper that hides the bottom sheet, then updates and saves the profile through the
 * view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndSaveExchangeProfile(
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsEditExchangeProfileViewModel,
    screenState: SettingsEditExchangeProfileScreenState
) {
    bottomSheetState.hide()
    // Runs before save, in that fixed order.
    viewModel.removeDefaultFromProfile(true)
    viewModel.save(screenState.inputExchangeProfile)
}
