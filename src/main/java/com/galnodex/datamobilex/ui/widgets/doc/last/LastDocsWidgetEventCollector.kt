/*
 * Collects the view model's events and hands each one to handleEvent, together with the widget's
 * state, UI helpers and a set of callbacks. It is the link between events the view model emits and
 * the screen-side work such as notifications, the bottom sheet, sounds and navigation.
 * widgetComponent, launcher and navigator never reach handleEvent directly. They are only used
 * through the callback objects built here.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds every dependency that handleEvent or its callbacks need, so one instance can be passed to
 * a flow's collect.
 */
internal class LastDocsWidgetEventCollector(
    private val widgetComponent: LastDocsWidgetComponent,
    private val widgetState: LastDocsWidgetState,
    private val failureHandler: FailureHandler,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val soundManager: SoundManager,
    private val viewModel: LastDocsWidgetViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val navigator: Navigator
) : FlowCollector<LastDocsWidgetViewModel.Event> {
    /**
     * A new set of callback objects is built for each event, wrapping the same view model,
     * component, launcher and navigator. handleEvent is suspending, so collection of the next
     * event waits until it returns.
     */
    override suspend fun emit(value: LastDocsWidgetViewModel.Event) {
        handleEvent(
            widgetState = widgetState,
            event = value,
            failureHandler = failureHandler,
            notificationBus = notificationBus,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            soundManager = soundManager,
            viewModel = viewModel,
            makeDocOfflineAndOpen = LastDocsMakeDocOfflineAndOpen(viewModel),
            openDocOut = LastDocsOpenDocOut(widgetComponent, launcher),
            navigateToTemplate = LastDocsNavigateToTemplate(navigator),
            exitToSignInScreen = LastDocsExitToSignIn(widgetComponent)
        )
    }
}
