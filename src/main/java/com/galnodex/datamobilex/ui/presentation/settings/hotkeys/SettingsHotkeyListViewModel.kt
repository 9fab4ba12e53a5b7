/*
 * Abstract view model for the hotkey settings list, declaring the events it emits through
 * BaseViewModel and the load, save, delete and forbidden-keycode operations a screen calls.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

internal abstract class SettingsHotkeyListViewModel :
    BaseViewModel<SettingsHotkeyListViewModel.Event>() {

    sealed class Event : VMEvent {
        object HotkeysLoading : Event()
        class HotkeysLoaded(val hotkeys: List<Hotkey>) : Event()
    }

    abstract fun loadHotkeys()
    abstract fun saveHotkey(hotkey: Hotkey)
    abstract fun deleteHotkey(hotkey: Hotkey)
    abstract fun getForbiddenKeycodes(): Array<Int>
}
