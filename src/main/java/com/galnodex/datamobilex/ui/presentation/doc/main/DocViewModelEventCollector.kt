/*
 * Collects the document view model's events and passes each one to handleViewModelEvent. Along
 * with the event it passes the screen state, component, bottom sheet, navigator, notification and
 * sound services, settings, event bus, failure handler and three button styles it was built with.
 * The class has no logic of its own, so a flow of DocViewModel.Event can be collected by an object
 * that already carries every dependency the handler needs. The flow delivers the next event only
 * after this call returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class DocViewModelEventCollector(
    private val docScreenState: DocScreenState,
    private val docScreenComponent: DocScreenComponent,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocViewModel,
    private val docNavigator: DocNavigator,
    private val soundManager: SoundManager,
    private val settingsManager: SettingsManager,
    private val docEventBus: DocEventBus,
    private val failureHandler: FailureHandler,
    private val positiveButtonStyle: ButtonStyle,
    private val neutralButtonStyle: ButtonStyle,
    private val primaryFilledButtonStyle: ButtonStyle
) : FlowCollector<DocViewModel.Event> {
    override suspend fun emit(value: DocViewModel.Event) {
        handleViewModelEvent(
            event = value,
            docScreenState = docScreenState,
            docScreenComponent = docScreenComponent,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            viewModel = viewModel,
            docNavigator = docNavigator,
            soundManager = soundManager,
            settingsManager = settingsManager,
            docEventBus = docEventBus,
            failureHandler = failureHandler,
            positiveButtonStyle = positiveButtonStyle,
            neutralButtonStyle = neutralButtonStyle,
            primaryFilledButtonStyle = primaryFilledButtonStyle
        )
    }
}
