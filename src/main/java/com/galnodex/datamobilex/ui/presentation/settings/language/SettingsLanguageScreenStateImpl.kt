/*
 * Holds the language settings screen state in Compose snapshot state, so reading state or settings
 * makes a composable recompose when handleEvent changes them.
 */
package com.galnodex.datamobilex.ui.presentation.settings.language

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsLanguageScreenStateImpl(
    initialState: SettingsLanguageScreenState.ScreenState,
) : SettingsLanguageScreenState() {


    private var stateValue = mutableStateOf(initialState)
    override val settings = mutableStateListOf<SettingsItem>()
    override val state: ScreenState get() = stateValue.value


    private fun setState(state: ScreenState) {
        this.stateValue.value = state
    }

    override suspend fun handleEvent(event: SettingsLanguageViewModel.Event, notificationBus: NotificationBus) {
        // LanguageChanged reaches the no-op branch here.
        when (event) {
            is SettingsLanguageViewModel.Event.SettingsLoaded -> {
                // The list is replaced, not merged, so items missing from a new load disappear.
                // State goes back to USUAL only after the list is filled.
                settings.clear()
                settings.addAll(event.settings)
                setState(ScreenState.USUAL)
            }

            is SettingsLanguageViewModel.Event.SettingsLoading -> {
                setState(ScreenState.LOADING)
            }

            else -> Unit
        }
    }
}
