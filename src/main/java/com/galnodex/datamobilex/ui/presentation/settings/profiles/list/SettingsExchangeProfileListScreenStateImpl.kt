/*
 * Backs the list screen state with Compose snapshot state, so each property write recomposes its
 * readers; handleEvent only applies ExchangeProfilesLoaded, and screenState changes only when set
 * from outside.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

class SettingsExchangeProfileListScreenStateImpl(
    initialScreenState: SettingsExchangeProfileListScreenState.ScreenState
) : SettingsExchangeProfileListScreenState() {

    override var screenState by mutableStateOf(initialScreenState)

    /**
     * Starts as null, and a loaded event can also set it back to null, so readers must handle both
     * cases.
     */
    override var exchangeProfiles: List<ExchangeProfile>? by mutableStateOf(null)

    override fun handleEvent(event: SettingsExchangeProfileListViewModel.Event) {
        when (event) {
            is SettingsExchangeProfileListViewModel.Event.ExchangeProfilesLoaded -> {
                exchangeProfiles = event.exchangeProfiles
            }

            else -> {}
        }
    }
}
