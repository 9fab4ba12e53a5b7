/*
 * Flow collector that hands each view model event, together with the notification bus, to the
 * screen state's handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects screen events from view model.
 */
private class ScreenEventCollector(
    private val screenState: SettingsBarcodeTemplatesScreenState,
    private val notificationManager: NotificationBus
) : FlowCollector<SettingsBarcodeTemplatesViewModel.Event> {
    override suspend fun emit(value: SettingsBarcodeTemplatesViewModel.Event) {
        // emit does not return until handleEvent returns, so events are handled one at a time in
        // the order the flow emits them.
        screenState.handleEvent(value, notificationManager)
    }
}
