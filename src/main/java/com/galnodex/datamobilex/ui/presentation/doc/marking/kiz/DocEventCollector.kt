/*
 * Lets a DocEvent flow be collected directly: each emitted event goes, with the view model, to
 * handleDocEvent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.core.manager.DocEvent

import kotlinx.coroutines.flow.FlowCollector

class DocEventCollector(
	private val viewModel: DocMarkingEnterKizViewModel
) : FlowCollector<DocEvent> {

	override suspend fun emit(value: DocEvent) {
		handleDocEvent(value, viewModel)
	}
}
