/*
 * Defines what a screen must do to pick exchange profiles for three roles: accounting, unloading
 * system data, and app updates. Callers invoke the abstract actions, and implementations answer
 * with the nested Event types that parameterise BaseViewModel.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsExchangeProfilesViewModel :
    BaseViewModel<SettingsExchangeProfilesViewModel.Event>() {

    /////////////////////////////////////////////////////////////
    // Events
    /////////////////////////////////////////////////////////////
    sealed class Event : VMEvent {
        /**
         * Carries each role's current choice and its list of candidates, and any of the six may be
         * null.
         */
        data class DataLoaded(
            val accountingProfile: ExchangeProfile?,
            val unloadSystemDataProfile: ExchangeProfile?,
            val appUpdateProfile: ExchangeProfile?,
            val accountingProfiles: List<ExchangeProfile>?,
            val unloadSystemDataProfiles: List<ExchangeProfile>?,
            val appUpdateProfiles: List<ExchangeProfile>?,
        ) : Event()

        data class AccountingProfileUpdated(val accountingProfile: ExchangeProfile) : Event()
        data class UnloadSystemDataProfileUpdated(val unloadSystemDataProfile: ExchangeProfile) :
            Event()

        /**
         * Unlike the other two update events, this profile is nullable, so it can report that no
         * app update profile is set.
         */
        data class AppUpdateProfileUpdated(val appUpdateProfile: ExchangeProfile?) : Event()
    }


    /////////////////////////////////////////////////////////////
    // Actions
    /////////////////////////////////////////////////////////////
    abstract fun loadProfiles()
    abstract fun setAccountingProfile(accountingProfile: ExchangeProfile)
    abstract fun setUnloadSystemDataProfile(unloadSystemDataProfile: ExchangeProfile)
    /**
     * Accepts null, matching the nullable AppUpdateProfileUpdated event.
     */
    abstract fun setAppUpdateProfile(appUpdateProfile: ExchangeProfile?)
    abstract fun removeUpdatesProfile()
}
