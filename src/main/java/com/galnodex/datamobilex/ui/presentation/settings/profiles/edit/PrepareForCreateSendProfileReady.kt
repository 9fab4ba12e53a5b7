/*
 * Wraps the given profile in a ProfileReadyToCreate event and hands it to the view model's
 * sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

private suspend fun SettingsEditExchangeProfileViewModelImpl.sendProfileReadyToCreate(
    profile: ExchangeProfile
) = sendEvent(
    SettingsEditExchangeProfileViewModel.Event.ProfileReadyToCreate(profile)
)
