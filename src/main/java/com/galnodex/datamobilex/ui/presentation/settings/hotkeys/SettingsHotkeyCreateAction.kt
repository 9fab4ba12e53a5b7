/*
 * Saves a hotkey and then closes the bottom sheet, running both steps in the supplied coroutine
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the hotkey through [SettingsHotkeyListViewModel.saveHotkey], then hides the bottom sheet.
 */
internal class SettingsHotkeyCreateAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: SettingsHotkeyListViewModel,
    private val screenState: SettingsHotkeyListScreenState,
) : (Hotkey) -> Unit {

    override fun invoke(savedHotkey: Hotkey) {
        // Returns at once. The work is cancelled if coroutineScope is cancelled.
        coroutineScope.launch {
            viewModel.saveHotkey(savedHotkey)
            // The sheet is hidden only after saveHotkey returns. If saveHotkey throws, this line
            // is skipped and the sheet stays open.
            screenState.bottomSheetState.hide()
        }
    }
}
