/*
 * Forwards each view-model event collected from a flow to handleViewModelEvent, together with the
 * screen state, doc handler, resources provider, notification bus and navigator fixed at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.flow.FlowCollector

/**
 * Being private, this collector can only be created inside this file.
 */
private class DocSelectiveCheckPackEventCollector constructor(
    private val screenState: DocSelectiveCheckPackScreenState,
    private val docHandler: DocHandler,
    private val resourcesProvider: ResourcesProvider,
    private val notificationBus: NotificationBus,
    private val navigator: DocNavigator,
) : FlowCollector<DocSelectiveCheckPackViewModel.Event> {

    /**
     * Each emit returns only after handleViewModelEvent returns, so the collecting flow waits on
     * it before delivering the next event.
     */
    override suspend fun emit(value: DocSelectiveCheckPackViewModel.Event) {
        handleViewModelEvent(
            value,
            screenState,
            docHandler,
            resourcesProvider,
            notificationBus,
            navigator
        )
    }
}
