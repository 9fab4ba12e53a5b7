/*
 * Flow collector that hands each view-model Event, in the order it is emitted, to the screen
 * state's handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import kotlinx.coroutines.flow.FlowCollector

private class ScreenEventCollector(
    private val screenState: SettingsExchangeProfilesScreenState,
) : FlowCollector<SettingsExchangeProfilesViewModel.Event> {
    override suspend fun emit(event: SettingsExchangeProfilesViewModel.Event) {
        screenState.handleEvent(event)
    }
}
