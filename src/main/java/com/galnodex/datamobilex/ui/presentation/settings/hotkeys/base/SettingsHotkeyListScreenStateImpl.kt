/*
 * Keeps the hotkey screen state in Compose mutableStateOf holders, so each assignment recomposes
 * any composable reading it. handleEvent turns view model events into state: a loading event
 * switches the mode to LOADING, and a loaded event stores the list and returns to USUAL.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class SettingsHotkeyListScreenStateImpl(
    initialScreenState: SettingsHotkeyListScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState,
) : SettingsHotkeyListScreenState() {

    override var screenState: ScreenState by mutableStateOf(initialScreenState)
    override var bottomSheetState: AppBottomSheetState by mutableStateOf(initialAppBottomSheetState)

    /**
     * Stays null until the first HotkeysLoaded arrives.
     */
    override var hotkeys: List<Hotkey>? by mutableStateOf(null)

    override fun handleEvent(event: SettingsHotkeyListViewModel.Event) {
        when (event) {
            is SettingsHotkeyListViewModel.Event.HotkeysLoading -> {
                // The current list is left in place, so old hotkeys stay available while a reload
                // runs.
                screenState = ScreenState.LOADING
            }

            is SettingsHotkeyListViewModel.Event.HotkeysLoaded -> {
                hotkeys = event.hotkeys
                screenState = ScreenState.USUAL
            }
        }
    }
}
