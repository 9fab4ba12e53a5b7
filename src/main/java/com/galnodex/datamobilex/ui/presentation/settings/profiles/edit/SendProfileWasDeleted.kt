/*
 * Emits the ProfileWasDeleted event through sendEvent, with no payload attached.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal suspend fun SettingsEditExchangeProfileViewModelImpl.sendProfileWasDeleted() {
    sendEvent(SettingsEditExchangeProfileViewModel.Event.ProfileWasDeleted)
}
