/*
 * Runs as a suspending lambda on a coroutine scope and does three steps in order: it hides the
 * bottom sheet, clears the default on the view model's profile, then saves the edited profile.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class HandleViewModelEvent4HideAndSave(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsEditExchangeProfileViewModel,
    private val screenState: SettingsEditExchangeProfileScreenState,
) : suspend CoroutineScope.() -> Unit
{
    override suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Runs before save, so whatever this changes in the view model is already in place when
        // save runs.
        viewModel.removeDefaultFromProfile(false)
        // Reads the profile from screen state at call time, so the latest edits are saved.
        viewModel.save(screenState.inputExchangeProfile)
    }
}
