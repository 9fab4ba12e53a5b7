/*
 * Abstract UI state contract for the hotkey settings list, holding a screen mode, a bottom sheet
 * and a nullable hotkey list, all changed by passing view-model events to handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

internal abstract class SettingsHotkeyListScreenState : BaseScreenState() {
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    abstract var screenState: ScreenState
    abstract val bottomSheetState: AppBottomSheetState
    abstract var hotkeys: List<Hotkey>?

    abstract fun handleEvent(event: SettingsHotkeyListViewModel.Event)
}
