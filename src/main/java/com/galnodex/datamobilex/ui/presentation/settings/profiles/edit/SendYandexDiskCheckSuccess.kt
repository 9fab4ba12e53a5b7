/*
 * Emits the payload-free YandexDiskProfileCheck.Success event via sendEvent; onYandexDiskSuccess
 * calls it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal suspend fun SettingsEditExchangeProfileViewModelImpl.sendYandexDiskCheckSuccess() {
    sendEvent(SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Success)
}
