package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.core.manager.DocEvent
import kotlinx.coroutines.flow.FlowCollector

class ChildDocEventCollector(private val viewModel: ChooseChildDocViewModel) :
    FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        // emit returns only after handleDocEvent has returned for this event.
        handleDocEvent(value, viewModel)
    }
}
