/*
 * Declares the exchange profile list view model: its two actions and the sealed events it
 * publishes through BaseViewModel, which the screen state consumes in handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsExchangeProfileListViewModel :
    BaseViewModel<SettingsExchangeProfileListViewModel.Event>() {

    sealed class Event : VMEvent {
        data class ExchangeProfilesLoaded(
            val exchangeProfiles: List<ExchangeProfile>?
        ) : Event()

        /**
         * Carries the single profile being removed; the screen state ignores it, as it does
         * ExchangeProfilesDeleted.
         */
        data class ExchangeProfilesDeleting(
            val exchangeProfile: ExchangeProfile
        ) : Event()

        data class ExchangeProfilesDeleted(
            val exchangeProfile: ExchangeProfile
        ) : Event()
    }

    abstract fun loadProfiles()
    abstract fun deleteProfile(profile: ExchangeProfile)
}
