/*
 * Passes each step result emitted by a flow, one emission at a time, to the view model's
 * commitStep.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.DocStepParams

import kotlinx.coroutines.flow.FlowCollector

internal class DocStepParamsCollector(
    private val viewModel: DocViewModel,
) : FlowCollector<DocStepParams.Out> {

    override suspend fun emit(value: DocStepParams.Out) {
        viewModel.commitStep(value)
    }
}
