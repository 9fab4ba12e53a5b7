/*
 * Launches a coroutine in the given scope that saves the hotkey through the view model, then hides
 * the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveHotkeyHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: SettingsDocHotkeysViewModel,
    private val screenState: SettingsDocHotkeysScreenState,
) : Function1<Hotkey, Unit> {
    override fun invoke(savedHotkey: Hotkey) {
        coroutineScope.launch {
            viewModel.saveHotkey(savedHotkey)
            // The sheet hides only after saveHotkey returns, within the same coroutine.
            screenState.bottomSheetState.hide()
        }
    }
}
