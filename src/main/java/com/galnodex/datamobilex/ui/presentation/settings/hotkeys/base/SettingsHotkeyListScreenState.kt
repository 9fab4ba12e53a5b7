/*
 * Declares the hotkey list screen's observable state: a screen mode, a bottom sheet state and the
 * hotkey list, which change when view model events are passed to handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * State for settings hotkeys screen.
 */
abstract class SettingsHotkeyListScreenState : BaseScreenState() {

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    abstract val bottomSheetState: AppBottomSheetState
    abstract var screenState: ScreenState
    /**
     * Nullable so that the screen can tell no list has arrived yet apart from an empty one.
     */
    abstract var hotkeys: List<Hotkey>?

    abstract fun handleEvent(event: SettingsHotkeyListViewModel.Event)
}
