/*
 * Feeds fixed sample data to the exchange profiles screen. loadProfiles sends one DataLoaded event
 * on the main dispatcher, and every setter and remover does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.theme.PreviewHelper

class PreviewSettingsExchangeProfilesViewModel : SettingsExchangeProfilesViewModel() {
    override fun loadProfiles() {
        launchOnMain {
            // Three named profiles are set, the second with a much longer name, while all three
            // choice lists are empty.
            sendEvent(
                Event.DataLoaded(
                    unloadSystemDataProfile = PreviewHelper.getExchangeProfile("Профиль 1"),
                    accountingProfile = PreviewHelper.getExchangeProfile("Профиль Профиль Профиль Профиль Профиль Профиль Профиль1 2"),
                    appUpdateProfile = PreviewHelper.getExchangeProfile("Профиль 3"),
                    exchangeProfiles = listOf(),
                    accountingProfiles = listOf(),
                    appProfiles = listOf(),
                )
            )
        }
    }

    /**
     * These overrides ignore their input, so a selection or clear leaves the loaded data
     * unchanged.
     */
    override fun setAccountingProfile(profile: ExchangeProfile) = Unit
    override fun removeUpdatesProfile() = Unit
    override fun setAppUpdateProfile(profile: ExchangeProfile) = Unit
    override fun setUnloadSystemDataProfile(profile: ExchangeProfile) = Unit
}
