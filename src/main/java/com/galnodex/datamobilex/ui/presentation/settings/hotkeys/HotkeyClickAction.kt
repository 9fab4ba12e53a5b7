/*
 * Binds a hotkey to a callback as a no-argument function that calls the callback with that hotkey.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

private class HotkeyClickAction(
    private val onHotkeyClicked: (Hotkey) -> Unit,
    private val hotkey: Hotkey
) : () -> Unit {
    override fun invoke() {
        onHotkeyClicked(hotkey)
    }
}
