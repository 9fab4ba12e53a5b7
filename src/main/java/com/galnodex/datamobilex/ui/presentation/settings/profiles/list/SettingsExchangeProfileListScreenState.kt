/*
 * Defines the observable state for the exchange profile list and a Compose factory for it;
 * view-model events flow in through handleEvent, which decides what each event changes.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsExchangeProfileListScreenState :
    BaseScreenState() {

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    abstract val screenState: ScreenState
    abstract var exchangeProfiles: List<ExchangeProfile>?
    abstract fun handleEvent(event: SettingsExchangeProfileListViewModel.Event)
}

@Composable
fun rememberSettingsExchangeProfileListScreenState(
    screenState: SettingsExchangeProfileListScreenState.ScreenState
): SettingsExchangeProfileListScreenState = remember {
    // remember has no keys, so only the first screenState value is used; arguments passed on later
    // recompositions are ignored.
    SettingsExchangeProfileListScreenStateImpl(screenState)
}
