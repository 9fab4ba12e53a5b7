/*
 * Compose-backed hotkey list screen state: every property sits in mutableStateOf, so writes
 * trigger recomposition of readers, and handleEvent turns view-model events into those writes.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class SettingsHotkeyListScreenStateImpl(
    initialScreenState: SettingsHotkeyListScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState,
) : SettingsHotkeyListScreenState() {

    override var screenState by mutableStateOf(initialScreenState)
    override var bottomSheetState by mutableStateOf(initialAppBottomSheetState)
    /**
     * Starts null until the first HotkeysLoaded event arrives; no other path here assigns it.
     */
    override var hotkeys: List<Hotkey>? by mutableStateOf(null)

    override fun handleEvent(event: SettingsHotkeyListViewModel.Event) {
        when (event) {
            is SettingsHotkeyListViewModel.Event.HotkeysLoading -> {
                // Leaves hotkeys untouched, so during a reload the previous list stays in state.
                screenState = ScreenState.LOADING
            }
            is SettingsHotkeyListViewModel.Event.HotkeysLoaded -> {
                hotkeys = event.hotkeys
                screenState = ScreenState.USUAL
            }
        }
    }
}
