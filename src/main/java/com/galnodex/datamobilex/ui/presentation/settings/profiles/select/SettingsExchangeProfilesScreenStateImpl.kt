/*
 * Holds the exchange-profile screen state in Compose mutable state, so each property write makes
 * readers recompose. handleEvent maps view-model events onto these fields: DataLoaded replaces all
 * three selections and all three lists, while each single update event replaces only its own
 * selection.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class SettingsExchangeProfilesScreenStateImpl(
    initialScreenState: SettingsExchangeProfilesScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState
) : SettingsExchangeProfilesScreenState() {

    override var screenState by mutableStateOf(initialScreenState)

    override var bottomSheetState by mutableStateOf(initialAppBottomSheetState)

    /**
     * Selections start null and lists start empty until a DataLoaded event arrives.
     */
    override var accountingProfile by mutableStateOf<ExchangeProfile?>(null)
    override var unloadSystemDataProfile by mutableStateOf<ExchangeProfile?>(null)
    override var appUpdateProfile by mutableStateOf<ExchangeProfile?>(null)

    override var accountingProfiles by mutableStateOf<List<ExchangeProfile>>(listOf())
    override var unloadSystemDataProfiles by mutableStateOf<List<ExchangeProfile>>(listOf())
    override var appUpdateProfiles by mutableStateOf<List<ExchangeProfile>>(listOf())

    /**
     * Any other event type falls through to the else branch and leaves the state unchanged.
     */
    override fun handleEvent(event: SettingsExchangeProfilesViewModel.Event) {
        when (event) {
            is SettingsExchangeProfilesViewModel.Event.DataLoaded -> {
                // Selections are copied as given, so a null in the event clears the current
                // choice.
                accountingProfile = event.accountingProfile
                unloadSystemDataProfile = event.unloadSystemDataProfile
                appUpdateProfile = event.appUpdateProfile

                // A null list in the event becomes an empty list, so the list properties never
                // hold null.
                accountingProfiles = event.accountingProfiles ?: ArrayList()
                unloadSystemDataProfiles = event.unloadSystemDataProfiles ?: ArrayList()
                appUpdateProfiles = event.appUpdateProfiles ?: ArrayList()
            }

            is SettingsExchangeProfilesViewModel.Event.AccountingProfileUpdated -> {
                // Only the selection changes here; the candidate lists keep their loaded values.
                accountingProfile = event.accountingProfile
            }

            is SettingsExchangeProfilesViewModel.Event.UnloadSystemDataProfileUpdated -> {
                unloadSystemDataProfile = event.unloadSystemDataProfile
            }

            is SettingsExchangeProfilesViewModel.Event.AppUpdateProfileUpdated -> {
                appUpdateProfile = event.appUpdateProfile
            }

            else -> {
                // No operation
            }
        }
    }
}
