/*
 * Forwards every collected document event, unchanged, to handleDocEvent along with the view model
 * given at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

class DocEventCollector(
    private val viewModel: DocMarkingEnterEanViewModel
) : FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        handleDocEvent(value, viewModel)
    }
}
