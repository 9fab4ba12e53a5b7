/*
 * Collects view-model events from a flow and passes each event to handleEvent, along with the
 * widget's state, UI services and a set of callback objects. The callbacks wrap three sources: the
 * view model (offline, local or synchronized open), the widget component (open doc, exit to
 * sign-in) and the navigator. This lets handleEvent act on them through plain function types.
 * Because emit is suspend, collection has to run in a coroutine, and each emit finishes only when
 * handleEvent returns.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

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

internal class PinnedDocsWidgetViewEventCollector(
    private val viewModel: PinnedDocsWidgetViewModel,
    private val widgetComponent: PinnedDocsWidgetComponent,
    private val widgetState: PinnedDocsWidgetState,
    private val failureHandler: FailureHandler,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val soundManager: SoundManager,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val navigator: Navigator
) : FlowCollector<PinnedDocsWidgetViewModel.Event> {

    override suspend fun emit(value: PinnedDocsWidgetViewModel.Event) {
        // New wrapper objects are made for every event. Each one holds only references to the view
        // model, component, launcher or navigator passed to this collector, so every event acts on
        // those same instances.
        handleEvent(
            widgetState = widgetState,
            event = value,
            failureHandler = failureHandler,
            notificationBus = notificationBus,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            soundManager = soundManager,
            makeDocOfflineAndOpen = MakeDocOfflineAndOpenLambda(viewModel),
            openDoc = OpenDocLambda(widgetComponent, launcher),
            navigateToDocument = NavigateToDocumentLambda(navigator),
            setLocalAndOpenDoc = SetLocalAndOpenDocReference(viewModel),
            synchronizeAndOpenDoc = SynchronizeAndOpenDocReference(viewModel),
            exitToSignInScreen = ExitToSignInScreenReference(widgetComponent)
        )
    }
}
