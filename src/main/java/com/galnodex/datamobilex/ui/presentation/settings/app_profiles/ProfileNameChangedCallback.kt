/*
 * Binds one profile to the two-argument rename callback, so callers pass only the new name and
 * this profile is added automatically.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

internal class ProfileNameChangedCallback(
    private val onProfileNameChanged: (String, AppProfile) -> Unit,
    private val profile: AppProfile,
) : (String) -> Unit {
    override fun invoke(name: String) = onProfileNameChanged(name, profile)
}
