/*
 * Connects the templates view model's event stream to the screen's event handling. The collector
 * holds the screen's collaborators for its whole lifetime: notification bus, navigator, keyboard
 * cursor, sound manager, bottom sheet state, hint manager and document launcher. Each event is
 * passed to handleViewModelEvent together with all of them.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow collector that hands every event emitted by the [viewModel] to [handleViewModelEvent].
 */
internal class TemplatesEventCollector(
    private val notificationBus: NotificationBus,
    private val screenComponent: TemplatesScreenComponent,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
    private val keyboardCursor: KeyboardCursor,
    private val soundManager: SoundManager,
    private val notificationHelper: NotificationHelper,
    private val screenState: TemplatesScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val hintManager: HintManager,
    private val viewModel: TemplatesViewModel,
) : FlowCollector<TemplatesViewModel.Event> {

    /**
     * Returns only after handleViewModelEvent finishes. Because collect calls emit one event at a
     * time, events are handled in emission order, and a slow handler delays the next event.
     */
    override suspend fun emit(event: TemplatesViewModel.Event) {
        // The handler gets no view model reference. Unloading completed documents reaches it only
        // through the onUnloadCompletedDocs lambda. Note the renamed parameters: the provider is
        // passed as resources and the launcher as openDocumentLauncher.
        handleViewModelEvent(
            event = event,
            notificationBus = notificationBus,
            screenComponent = screenComponent,
            navigator = navigator,
            resources = resourcesProvider,
            keyboardCursor = keyboardCursor,
            soundManager = soundManager,
            notificationHelper = notificationHelper,
            screenState = screenState,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onUnloadCompletedDocs = { viewModel.unloadCompletedDocs(it) },
            openDocumentLauncher = launcher,
            hintManager = hintManager,
        )
    }
}
