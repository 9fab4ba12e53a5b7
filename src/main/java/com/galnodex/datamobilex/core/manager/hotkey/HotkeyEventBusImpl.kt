/*
 * Publishes hotkey lists to collectors of a shared flow. Each list is emitted from a coroutine
 * launched on the main dispatcher, so sendHotkeys returns at once and the emit happens later on
 * the main thread.
 */
package com.galnodex.datamobilex.core.manager.hotkey

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class HotkeyEventBusImpl : HotkeyEventBus, CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * Nothing is replayed, so a list sent while nothing collects is not kept for later
     * subscribers; the one extra slot lets an emit finish while a collector is busy.
     */
    private val _hotkeyFlow = MutableSharedFlow<List<Hotkey>>(extraBufferCapacity = 1)
    override val hotkeyFlow: SharedFlow<List<Hotkey>> = _hotkeyFlow.asSharedFlow()

    override fun sendHotkeys(hotkeys: List<Hotkey>) {
        launch {
            _hotkeyFlow.emit(hotkeys)
        }
    }
}
