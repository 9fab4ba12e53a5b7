/*
 * Collects the main view model's events. Each event goes to handleViewModelEvent together with the
 * screen state, UI helpers and managers captured when the collector is built. The collector keeps
 * no state of its own and filters nothing, so the attached flow decides the order.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.ExperimentalFoundationApi

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * The arguments are captured only once. If the scope, the state or a manager changes, build a new
 * collector.
 */
internal class ViewModelEventCollector(
    private val mainScreenState: MainScreenState,
    private val mainScreenComponent: MainScreenComponent,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator,
    private val notificationBus: NotificationBus,
    private val viewModel: MainViewModel,
    private val failureHandler: FailureHandler,
    private val settingsManager: SettingsManager,
) : FlowCollector<MainViewModel.Event> {

    /**
     * The opt-in is on emit alone, so building this class needs no opt-in.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override suspend fun emit(value: MainViewModel.Event) {
        handleViewModelEvent(
            event = value,
            mainScreenState = mainScreenState,
            mainScreenComponent = mainScreenComponent,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            navigator = navigator,
            notificationBus = notificationBus,
            viewModel = viewModel,
            failureHandler = failureHandler,
            settingsManager = settingsManager,

            )
    }

}
