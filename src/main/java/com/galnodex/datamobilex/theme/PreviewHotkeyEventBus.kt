/*
 * Stubs the hotkey bus: sendHotkeys drops the list, and hotkeyFlow never emits because its mutable
 * source is created inline and not kept.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Шина горячих клавиш для предпросмотра: отправленные клавиши отбрасываются. */
class PreviewHotkeyEventBus : HotkeyEventBus {
    override val hotkeyFlow: SharedFlow<List<Hotkey>> = MutableSharedFlow<List<Hotkey>>().asSharedFlow()

    override fun sendHotkeys(hotkeys: List<Hotkey>) {}
}
