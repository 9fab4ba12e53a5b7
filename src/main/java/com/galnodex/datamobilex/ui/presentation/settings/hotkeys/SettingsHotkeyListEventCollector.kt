package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector for hotkey list VM events; forwards events to [screenState.handleEvent].
 */
internal class SettingsHotkeyListEventCollector(
    private val screenState: SettingsHotkeyListScreenState,
) : FlowCollector<SettingsHotkeyListViewModel.Event> {

    /**
     * emit suspends until handleEvent returns, so events are handled one at a time in emission
     * order.
     */
    override suspend fun emit(value: SettingsHotkeyListViewModel.Event) {
        screenState.handleEvent(value)
    }
}
