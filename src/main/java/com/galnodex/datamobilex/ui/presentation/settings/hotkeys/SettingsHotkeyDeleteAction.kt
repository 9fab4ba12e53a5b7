/*
 * Passes a hotkey chosen for deletion straight to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/**
 * Hotkey item delete: commits deletion through [SettingsHotkeyListViewModel.deleteHotkey].
 */
internal class SettingsHotkeyDeleteAction(
    private val viewModel: SettingsHotkeyListViewModel,
) : (Hotkey) -> Unit {

    override fun invoke(hotkeyToDelete: Hotkey) {
        // The call runs synchronously, with no coroutine, and leaves the bottom sheet untouched.
        viewModel.deleteHotkey(hotkeyToDelete)
    }
}
