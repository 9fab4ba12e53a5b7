package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Реалізація функції збору та обробки подій [DocEvent]
 */
internal class DocEventCollector(
    private val screenState: DocEnterTareScreenState,
    private val viewModel: DocEnterTareViewModel,
    private val screenComponent: DocEnterTareComponent,
) : FlowCollector<DocEvent> {

    /**
     * Flow collection waits for this call, so the next event is handled only after handleDocEvent
     * returns.
     */
    override suspend fun emit(value: DocEvent) {
        // Виклик функції обробки події в іншому файлі
        handleDocEvent(value, screenState, viewModel, screenComponent)
    }
}
