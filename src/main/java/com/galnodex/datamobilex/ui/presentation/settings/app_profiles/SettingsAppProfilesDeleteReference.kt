/*
 * Wraps the view model as an (AppProfile) -> Unit, matching DeleteProfileSheetAction's onCommit
 * type; each call passes the profile through unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

// Bound reference to SettingsAppProfilesViewModel.deleteProfile
internal class SettingsAppProfilesDeleteReference(
    private val viewModel: SettingsAppProfilesViewModel
) : (AppProfile) -> Unit {
    override fun invoke(profile: AppProfile) {
        viewModel.deleteProfile(profile)
    }
}
