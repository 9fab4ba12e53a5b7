/*
 * Passes each hotkey emission from the bus to the handler and suspends until the flow ends or is
 * cancelled.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus

internal suspend fun collectHotkeys(
    hotkeyEventBus: HotkeyEventBus,
    hotkeyActionHandler: HotkeyHandler
) {
    hotkeyEventBus.hotkeyFlow.collect { hotkeys ->
        hotkeyActionHandler.handleHotkeyAction(hotkeys)
    }
}
