/*
 * Turns updates to the document-loading state into a FlowCollector, so a flow of states can be
 * collected directly. Each state, including null, goes to handleLoadDocsStates along with the
 * notification bus and the resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

internal class DocsStateCollector(
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<DocsLoader.State?> {

    override suspend fun emit(value: DocsLoader.State?) {
        handleLoadDocsStates(value, notificationBus, resourcesProvider)
    }
}
