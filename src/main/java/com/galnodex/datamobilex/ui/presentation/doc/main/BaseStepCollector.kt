/*
 * Hands each base-step parameter emitted by a flow, null included, to the view model's base-step
 * navigation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.DocStepParams

import kotlinx.coroutines.flow.FlowCollector

internal class BaseStepCollector(
    private val viewModel: DocViewModel,
) : FlowCollector<DocStepParams.In.BaseStep?> {

    override suspend fun emit(value: DocStepParams.In.BaseStep?) {
        viewModel.navigateToBaseStep(value)
    }
}
