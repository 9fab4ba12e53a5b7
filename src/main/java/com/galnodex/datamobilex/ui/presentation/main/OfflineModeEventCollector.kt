/*
 * Watches app events and starts recovery from offline mode when the server connection reports OK
 * while settings still mark the app as offline. All other events are ignored. Recovery is handed
 * to handleOfflineModeTriggerResponse along with the collaborators held here.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Сборщик событий соединения с сервером для обработки восстановления связи в офлайн-режиме */
class OfflineModeEventCollector(
    private val settingsManager: SettingsManager,
    private val viewModel: MainViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        // All three conditions must hold. For example, an OK connection event while isOfflineMode
        // is false does nothing. The setting is read again on each event, so repeated OK events
        // while still offline call the handler each time.
        if (value is AppEvent.ConnectionWithServer &&
            value.connectionState == ConnectionState.OK &&
            settingsManager.app().isOfflineMode
        ) {
            handleOfflineModeTriggerResponse(
                viewModel = viewModel,
                settingsManager = settingsManager,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
            )
        }
    }
}
