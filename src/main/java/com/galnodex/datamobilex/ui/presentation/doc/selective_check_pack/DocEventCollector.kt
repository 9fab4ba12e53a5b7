/*
 * Passes each document event from a flow to handleDocEvent, together with the screen state and
 * view model given at construction, so a collect call can use it directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

private class DocEventCollector(
    private val screenState: DocSelectiveCheckPackScreenState,
    private val viewModel: DocSelectiveCheckPackViewModel
): FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        handleDocEvent(value, screenState, viewModel)
    }
}
