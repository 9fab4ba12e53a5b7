/*
 * Verifies a profile, saves it and reconfigures the remote provider only on success, then reports
 * the resulting event on the main context.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

private suspend fun SettingsEditExchangeProfileViewModelImpl.saveExchangeProfile(
    profile: ExchangeProfile
) {
    verifySettings(profile).let { event ->
        when (event) {
            SettingsEditExchangeProfileViewModel.Event.SavingProfileSuccess -> {
                exchangeProfileManager.save(profile)
                // Only the online profile the manager currently holds reconfigures the remote
                // provider; other profiles are saved without touching it.
                if (profile.profileType == ExchangeProfileType.ONLINE &&
                    exchangeProfileManager.onlineProfile == profile
                ) {
                    RemoteServiceSettings
                        .buildWith(settingsManager, profile.settings.online)
                        .also { remoteExchangeProvider.setupSettings(it) }
                }
            }
            else -> {}
        }
        // Failure events reach the UI here too.
        withMain { sendEvent(event) }
    }
}
