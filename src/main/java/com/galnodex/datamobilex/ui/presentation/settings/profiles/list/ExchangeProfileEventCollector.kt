/*
 * Flow collector that passes each emitted view-model event directly to the screen state's
 * handleEvent, in the order the events are collected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import kotlinx.coroutines.flow.FlowCollector

private class ExchangeProfileEventCollector(
    private val screenState: SettingsExchangeProfileListScreenState,
) : FlowCollector<SettingsExchangeProfileListViewModel.Event> {
    override suspend fun emit(value: SettingsExchangeProfileListViewModel.Event) {
        screenState.handleEvent(value)
    }
}
