/*
 * Turns each DocDetailListViewModel event into a call to handleViewModelEvent, so a screen can
 * collect the view model's event flow with one object. The constructor captures everything the
 * handler needs: screen state, view models, navigation, notification and sound helpers, bottom
 * sheet state, a coroutine scope, button styles, the current document info, an optional document
 * and two photo launchers. Every emitted event is forwarded with that same fixed set of
 * references. No other state is kept between events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailOperationNotificationEventHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for document detail events.
 */
class DocDetailListEventCollector(
    private val screenState: DocFilterScreenState,
    private val viewModel: DocFilterViewModel,
    private val docNavigator: DocNavigator,
    private val screenComponent: DocFilterComponent,
    private val docDetailEventHandler: DocDetailOperationNotificationEventHandler,
    private val eventHandler: DocFilterNotificationEventHandler,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val docHandler: DocHandler,
    private val soundManager: SoundManager,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val docEventBus: DocEventBus,
    private val createButtonStyle: ButtonStyle,
    private val bindButtonStyle: ButtonStyle,
    private val docInfo: DocInfo,
    private val doc: Doc?,
    private val createPhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val createPhotoInBottomSheetLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cancelRowButtonStyle: ButtonStyle,
    private val closeCancelRowButtonStyle: ButtonStyle
) : FlowCollector<DocDetailListViewModel.Event> {
    /**
     * The flow calls emit once per event, in order, and waits until it returns before the next
     * event is delivered, so a slow handleViewModelEvent holds back later events.
     */
    override suspend fun emit(event: DocDetailListViewModel.Event) {
        // Arguments are passed by name because several have the same type: four ButtonStyle values
        // and two launchers of the same type would be swapped without any error if passed by
        // position. The doc value may be null and is passed on unchanged.
        handleViewModelEvent(
            screenState = screenState,
            viewModel = viewModel,
            docNavigator = docNavigator,
            screenComponent = screenComponent,
            event = event,
            docDetailEventHandler = docDetailEventHandler,
            eventHandler = eventHandler,
            resourcesProvider = resourcesProvider,
            notificationManager = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            docEventBus = docEventBus,
            createButtonStyle = createButtonStyle,
            bindButtonStyle = bindButtonStyle,
            docInfo = docInfo,
            doc = doc,
            createPhotoLauncher = createPhotoLauncher,
            createPhotoInBottomSheetLauncher = createPhotoInBottomSheetLauncher,
            cancelRowButtonStyle = cancelRowButtonStyle,
            closeCancelRowButtonStyle = closeCancelRowButtonStyle
        )
    }
}
