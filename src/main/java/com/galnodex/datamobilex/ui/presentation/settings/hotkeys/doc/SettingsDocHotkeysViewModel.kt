/*
 * Defines the view-model contract for the document hotkeys screen: loading, saving and deleting
 * hotkeys, and exposing forbiddenKeycodes. Loading progress is reported as Event values, which the
 * screen state consumes in handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDocHotkeysViewModel : BaseViewModel<SettingsDocHotkeysViewModel.Event>() {
    sealed class Event : VMEvent {
        object HotkeysLoading : Event()
        class HotkeysLoaded(
            val hotkeys: List<Hotkey>
        ) : Event()
    }

    abstract val forbiddenKeycodes: Array<Int>

    abstract fun loadHotkeys()

    abstract fun deleteHotkey(hotkey: Hotkey)

    abstract fun saveHotkey(hotkey: Hotkey)
}
