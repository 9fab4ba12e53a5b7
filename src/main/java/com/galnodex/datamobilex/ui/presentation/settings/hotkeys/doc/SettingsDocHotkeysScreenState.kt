/*
 * Declares the observable state contract for the document hotkeys settings screen. It holds a
 * usual/loading mode, a bottom sheet and an optional hotkey list, which change as view-model
 * events are passed to handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDocHotkeysScreenState : BaseScreenState() {
    abstract var screenState: ScreenState
    abstract val bottomSheetState: AppBottomSheetState
    abstract var hotkeys: List<Hotkey>?

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    abstract fun handleEvent(event: SettingsDocHotkeysViewModel.Event)
}

/**
 * Builds the implementation once per composition. remember has no keys, so new arguments on
 * recomposition do not replace the existing state.
 */
@Composable
fun rememberSettingsDocHotkeysScreenState(
    screenState: SettingsDocHotkeysScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState
): SettingsDocHotkeysScreenState = remember { SettingsDocHotkeysScreenStateImpl(screenState, appBottomSheetState) }
