/*
 * Adapts the view model's event flow to a collector: each emitted event goes to
 * handleViewModelEvent together with the notifier, resources, scope, screen state, navigator and
 * sheet state captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Сборщик событий ViewModel. Принимает событие ViewModel и выполняет его обработку
 */
internal class ViewModelEventCollector(
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val screenState: AccountingExchangeSettingsScreenState,
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
) : FlowCollector<AccountingExchangeSettingsViewModel.Event> {
    override suspend fun emit(value: AccountingExchangeSettingsViewModel.Event) {
        // All handling lives in handleViewModelEvent; this class only binds the screen's
        // dependencies once, so the collector can be passed directly to a flow's collect call.
        handleViewModelEvent(
            event = value,
            notificationManager = notificationManager,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            screenState = screenState,
            navigator = navigator,
            bottomSheetState = bottomSheetState
        )
    }
}
