/*
 * Backs the screen-state contract with Compose snapshot state, so composables that read
 * screenState, bottomSheetState or hotkeys recompose when those values change. handleEvent maps
 * view-model events onto these fields. A loading event switches the mode, and a loaded event
 * stores the list and then returns to the usual mode.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class SettingsDocHotkeysScreenStateImpl(
    initialScreenState: SettingsDocHotkeysScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState
) : SettingsDocHotkeysScreenState() {
    override var screenState: SettingsDocHotkeysScreenState.ScreenState by mutableStateOf(
        initialScreenState
    )
    override var bottomSheetState: AppBottomSheetState by mutableStateOf(initialAppBottomSheetState)
    /**
     * Starts as null, meaning nothing has been loaded yet. Only a HotkeysLoaded event sets it.
     */
    override var hotkeys: List<Hotkey>? by mutableStateOf<List<Hotkey>?>(null)

    override fun handleEvent(event: SettingsDocHotkeysViewModel.Event) {
        when (event) {
            is SettingsDocHotkeysViewModel.Event.HotkeysLoading -> screenState =
                ScreenState.LOADING

            is SettingsDocHotkeysViewModel.Event.HotkeysLoaded -> {
                hotkeys = event.hotkeys
                screenState = ScreenState.USUAL
            }
        }
    }
}
