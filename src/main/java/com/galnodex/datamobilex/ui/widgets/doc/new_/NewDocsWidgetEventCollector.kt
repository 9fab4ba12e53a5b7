/*
 * Collects view-model events and passes each one to handleEvent, together with the widget state,
 * UI services and action callbacks. Opening a doc goes to the view model for local, synchronized
 * or offline docs, or to the component for an external launch. Template navigation goes through
 * the navigator, and the sign-in exit goes to the component.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class NewDocsWidgetEventCollector(
    private val viewModel: NewDocsWidgetViewModel,
    private val widgetComponent: NewDocsWidgetComponent,
    private val widgetState: NewDocsWidgetState,
    private val failureHandler: FailureHandler,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val soundManager: SoundManager,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val navigator: Navigator
) : FlowCollector<NewDocsWidgetViewModel.Event> {
    /**
     * Each event becomes one handleEvent call. The arguments are positional, so their order must
     * match handleEvent's parameter order.
     */
    override suspend fun emit(value: NewDocsWidgetViewModel.Event) {
        handleEvent(
            widgetState,
            value,
            failureHandler,
            notificationBus,
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            soundManager,
            viewModel::setLocalAndOpenDoc,
            viewModel::synchronizeAndOpenDoc,
            { viewModel.makeDocOfflineAndOpen(it) },
            {
                // The connection server service is stopped first, and only then is the doc
                // launched.
                widgetComponent.stopConnectionServerService()
                // The doc is launched through the launcher registered by the composable, so the
                // activity result returns to that composable.
                widgetComponent.openDoc(it, launcher)
            },
            { template, parentDocOutId ->
                navigator.navigate(
                    MainDestinations.Templates.Documents.data(
                        template.id,
                        template.name,
                        template.isAllowCreateOnDevice,
                        parentDocOutId,
                        template.isMultiDoc
                    )
                ) { launchSingleTop = false }
            },
            widgetComponent::exitToSignInScreen
        )
    }
}
