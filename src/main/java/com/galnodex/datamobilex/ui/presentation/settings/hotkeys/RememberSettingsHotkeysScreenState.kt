/*
 * Creates the hotkey screen's state holder from the given state and sheet state, keeping one
 * instance across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Remembers the screen state for sheet coordination and event handling.
 */
@Composable
internal fun rememberSettingsHotkeysScreenState(
    screenState: SettingsHotkeyListScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState,
): SettingsHotkeyListScreenState {
    // With no keys, remember builds the holder once, and later argument values are ignored.
    return remember {
        SettingsHotkeyListScreenStateImpl(screenState, appBottomSheetState)
    }
}
