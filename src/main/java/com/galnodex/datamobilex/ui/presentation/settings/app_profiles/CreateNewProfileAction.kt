/*
 * Callable wrapper that forwards an entered profile name to the view model's createNewProfile.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

internal class CreateNewProfileAction(
    private val viewModel: SettingsAppProfilesViewModel,
) : (String) -> Unit {
    override fun invoke(profileName: String) = viewModel.createNewProfile(profileName)
}
