/*
 * Forwards each DocEvent collected from a Flow to handleDocEvent, along with the view model
 * captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

// --------------------------------------------------------------------------------------------
// DocEventCollector
// Event Listeners - for documents
// --------------------------------------------------------------------------------------------
internal class DocEventCollector<T>(private val viewModel: DocEnterSnViewModel) : FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        // No filtering happens here: every event reaches the handler, in arrival order.
        handleDocEvent(value, viewModel)
    }
}
