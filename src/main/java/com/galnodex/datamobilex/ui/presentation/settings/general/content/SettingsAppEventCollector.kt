/*
 * Refreshes the settings content when device connection events arrive on an AppEvent flow. Each
 * handled case reads the screen's current search text at the moment the event comes in, so the
 * reloaded list stays filtered as the user sees it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsAppEventCollector(
    private val viewModel: SettingsContentViewModel,
    private val screenState: SettingsContentScreenStateImpl
) : FlowCollector<AppEvent> {

    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.BarcodeScannerConnected -> {
                // A scanner connection goes to its own view-model handler rather than a plain
                // reload.
                viewModel.onBarcodeScannerConnected(searchValue = screenState.searchValue.value)
            }

            is AppEvent.RfidReaderConnected -> {
                viewModel.loadSettings(searchValue = screenState.searchValue.value)
            }

            is AppEvent.RfidReaderDisconnected -> {
                // Connecting and disconnecting an RFID reader both trigger the same reload. Every
                // other event is ignored.
                viewModel.loadSettings(searchValue = screenState.searchValue.value)
            }

            else -> Unit
        }
    }
}
