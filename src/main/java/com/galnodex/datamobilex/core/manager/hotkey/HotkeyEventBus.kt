/*
 * Declares a broadcast channel for hotkey lists: producers call sendHotkeys and subscribers
 * collect hotkeyFlow.
 */
package com.galnodex.datamobilex.core.manager.hotkey

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlinx.coroutines.flow.SharedFlow

interface HotkeyEventBus {
    val hotkeyFlow: SharedFlow<List<Hotkey>>
    fun sendHotkeys(hotkeys: List<Hotkey>)
}
