/*
 * Adapts a DocEvent flow to the shared handler. Every emitted event is passed to handleDocEvent
 * together with the view model and document details given at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.DocEvent
import kotlinx.coroutines.flow.FlowCollector

class DocEventCollector(
    private val viewModel: DocEgaisEnterEanViewModel,
    private val docDetails: DocDetails,
) : FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        handleDocEvent(
            event = value,
            viewModel = viewModel,
            docDetails = docDetails,
        )
    }
}
