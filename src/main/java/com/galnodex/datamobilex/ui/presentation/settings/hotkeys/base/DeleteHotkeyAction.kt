/*
 * Adapts the view model's deleteHotkey to a one-argument callback, passing the hotkey on unchanged
 * and hiding no sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/** Удаляет горячую клавишу. */
private class DeleteHotkeyAction(private val viewModel: SettingsHotkeyListViewModel) :
    (Hotkey) -> Unit {
    override fun invoke(hotkeyToDelete: Hotkey) {
        viewModel.deleteHotkey(hotkeyToDelete)
    }
}
