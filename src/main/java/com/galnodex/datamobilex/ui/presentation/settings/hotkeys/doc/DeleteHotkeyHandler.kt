/*
 * Forwards a hotkey chosen for deletion straight to the view model's deleteHotkey.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

internal class DeleteHotkeyHandler(
    private val viewModel: SettingsDocHotkeysViewModel,
) : Function1<Hotkey, Unit> {
    override fun invoke(hotkeyToDelete: Hotkey) {
        viewModel.deleteHotkey(hotkeyToDelete)
    }
}
