/*
 * Collects view-model events and passes each one to screenState.handleEvent together with a
 * lambda. Whenever that lambda is invoked with a notification event, it forwards the event to
 * handleNotificationEvent along with every dependency the collector holds.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.ui.text.input.KeyboardType

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every constructor value is stored only so it can be forwarded unchanged; the collector keeps no
 * state of its own.
 */
class ViewModelEventCollector(
    private val screenState: FastAccessScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val notificationBus: NotificationBus,
    private val viewModel: FastAccessViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val barcodeKeyboardType: KeyboardType,
    private val settingsManager: SettingsManager
) : FlowCollector<FastAccessViewModel.Event> {
    override suspend fun emit(event: FastAccessViewModel.Event) {
        // handleEvent, not this collector, decides which events reach the lambda.
        screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(
                coroutineScope,
                resourcesProvider,
                notificationBus,
                viewModel,
                bottomSheetState,
                notificationEvent,
                screenState,
                barcodeKeyboardType,
                settingsManager
            )
        }
    }
}
