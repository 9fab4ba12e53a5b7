/*
 * Forwards every view-model event to handleViewModelEvent, along with the screen's handler,
 * navigator, document data, sheet, scope, resources, notification and sound objects. Once built
 * with these dependencies, the instance can be passed straight to a flow's collect call, and each
 * event is handled in order on the collecting coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * collectDetails is optional and stays null unless a caller passes it. notificationManager is
 * handed on under the name notificationBus.
 */
class ViewModelEventCollector(
    private val eventHandler: DocCommitArtScreenEventHandler,
    private val docNavigator: DocNavigator,
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocCommitArtViewModel,
    private val screenState: DocCommitArtScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val soundManager: SoundManager,
    private val collectDetails: DocStepCollectDetails? = null,
) : FlowCollector<DocCommitArtViewModel.Event> {
    /**
     * The result of handleViewModelEvent becomes emit's result. emit suspends until that call
     * finishes, so the flow cannot deliver the next event before then.
     */
    override suspend fun emit(value: DocCommitArtViewModel.Event) =
        handleViewModelEvent(
            value,
            eventHandler = eventHandler,
            navigator = docNavigator,
            doc = doc,
            docInfo = docInfo,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            screenState = screenState,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
            soundManager = soundManager,
            collectDetails = collectDetails
        )
}
