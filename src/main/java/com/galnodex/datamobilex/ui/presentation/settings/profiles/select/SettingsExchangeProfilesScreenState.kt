/*
 * Declares the observable state of the exchange-profile settings screen: a usual or loading mode,
 * a bottom sheet, the current choice for each of three profile roles and the candidate lists for
 * those roles, all changed through handleEvent with view-model events. The composable factory
 * creates the Compose-backed implementation once per composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsExchangeProfilesScreenState : BaseScreenState() {

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    abstract val screenState: ScreenState
    abstract val bottomSheetState: AppBottomSheetState

    abstract var accountingProfile: ExchangeProfile?
    abstract var unloadSystemDataProfile: ExchangeProfile?
    abstract var appUpdateProfile: ExchangeProfile?

    abstract var accountingProfiles: List<ExchangeProfile>
    abstract var unloadSystemDataProfiles: List<ExchangeProfile>
    abstract var appUpdateProfiles: List<ExchangeProfile>

    abstract fun handleEvent(event: SettingsExchangeProfilesViewModel.Event)
}

@Composable
fun rememberSettingsExchangeProfilesScreenState(
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsExchangeProfilesScreenState.ScreenState
): SettingsExchangeProfilesScreenState {
    // remember has no keys, so the first bottomSheetState and screenState are kept and later
    // changes to these arguments are not picked up.
    return remember { SettingsExchangeProfilesScreenStateImpl(screenState, bottomSheetState) }
}
