package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

/**
 * profileId is only sent back in ProfileNotFound, when exchangeProfile is null and nothing was
 * loaded.
 */
internal suspend fun SettingsEditExchangeProfileViewModelImpl.sendProfileLoadResult(
    profileId: String
) {
    exchangeProfile?.let {
        // The profile is in use if it is either the current or the current update profile
        val isSame = it.guid == exchangeProfileManager.currentProfile?.guid ||
                it.guid == exchangeProfileManager.currentUpdateProfile?.guid
        sendEvent(SettingsEditExchangeProfileViewModel.Event.ProfileLoaded(it, isSame))
    } ?: sendEvent(SettingsEditExchangeProfileViewModel.Event.ProfileNotFound(profileId))
}
