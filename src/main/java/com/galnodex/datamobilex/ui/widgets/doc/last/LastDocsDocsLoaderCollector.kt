/*
 * Sends every DocsLoader.State the collected flow emits to the view model's handleDocsLoaderState,
 * in the order the flow emits them.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

import kotlinx.coroutines.flow.FlowCollector

internal class LastDocsDocsLoaderCollector(
    private val viewModel: LastDocsWidgetViewModel
) : FlowCollector<DocsLoader.State> {
    override suspend fun emit(value: DocsLoader.State) {
        viewModel.handleDocsLoaderState(value)
    }
}
