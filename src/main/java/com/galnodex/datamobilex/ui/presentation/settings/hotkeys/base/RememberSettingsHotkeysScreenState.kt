/*
 * Creates a SettingsHotkeyListScreenStateImpl once per composition and keeps it across
 * recompositions. Because remember has no keys, later argument changes are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

@Composable
fun rememberSettingsHotkeysScreenState(
    screenState: SettingsHotkeyListScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState
): SettingsHotkeyListScreenState = remember { SettingsHotkeyListScreenStateImpl(screenState, appBottomSheetState) }
