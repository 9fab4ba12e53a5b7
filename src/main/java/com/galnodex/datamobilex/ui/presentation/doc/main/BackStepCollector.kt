/*
 * Forwards each Unit emitted by a flow to the view model's back-step navigation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import kotlinx.coroutines.flow.FlowCollector

internal class BackStepCollector(
    private val viewModel: DocViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel.navigateToBackStep()
    }
}
