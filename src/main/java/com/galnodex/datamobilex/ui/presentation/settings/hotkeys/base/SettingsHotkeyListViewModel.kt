/*
 * Declares the hotkey list view model's operations and the two events it sends to the screen
 * state: one marks a load in progress and one carries the loaded hotkeys.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsHotkeyListViewModel : BaseViewModel<SettingsHotkeyListViewModel.Event>() {

    sealed class Event : VMEvent {
        object HotkeysLoading : Event()
        class HotkeysLoaded(val hotkeys: List<Hotkey>) : Event()
    }

    abstract fun loadHotkeys()

    abstract fun saveHotkey(hotkey: Hotkey)
    abstract fun deleteHotkey(hotkey: Hotkey)

    abstract fun getForbiddenKeycodes(): Array<Int>
}
