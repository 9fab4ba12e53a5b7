/*
 * Forwards each document step state it receives to the view model's step navigation, one call per
 * emitted value, in emission order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState

import kotlinx.coroutines.flow.FlowCollector

internal class DocStepStateCollector(
    private val viewModel: DocViewModel,
) : FlowCollector<DocStepState> {
    override suspend fun emit(value: DocStepState) {
        viewModel.navigateToStep(value)
    }
}
