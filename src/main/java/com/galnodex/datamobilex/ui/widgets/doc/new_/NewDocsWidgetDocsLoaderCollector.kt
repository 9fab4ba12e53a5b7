/*
 * Passes each DocsLoader.State from the flow to the view model's handler, one value at a time in
 * emission order.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

import kotlinx.coroutines.flow.FlowCollector

class NewDocsWidgetDocsLoaderCollector(
    private val viewModel: NewDocsWidgetViewModel
) : FlowCollector<DocsLoader.State> {
    override suspend fun emit(value: DocsLoader.State) {
        viewModel.handleDocsLoaderState(value)
    }
}
