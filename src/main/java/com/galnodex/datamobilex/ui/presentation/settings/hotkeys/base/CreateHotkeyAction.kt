/*
 * Saves a given hotkey and then hides the bottom sheet, both inside one coroutine launched in the
 * given scope, so invoke returns without waiting for either step.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Создаёт горячую клавишу и закрывает bottom sheet. */
private class CreateHotkeyAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: SettingsHotkeyListViewModel,
    private val screenState: SettingsHotkeyListScreenState,
) : (Hotkey) -> Unit {
    override fun invoke(savedHotkey: Hotkey) {
        coroutineScope.launch {
            viewModel.saveHotkey(savedHotkey)
            // Runs only after saveHotkey returns within the same coroutine.
            screenState.bottomSheetState.hide()
        }
    }
}
