/*
 * Feeds a flow of DocsLoader states into the view model: each emitted state is passed unchanged,
 * in emission order, to handleDocsLoaderState.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import kotlinx.coroutines.flow.FlowCollector

/** Collector of Doc`s loader state flow. */
internal class DocsLoaderStateCollector(
    private val model: PinnedDocsWidgetViewModel
) : FlowCollector<DocsLoader.State> {

    override suspend fun emit(value: DocsLoader.State) {
        model.handleDocsLoaderState(value)
    }
}
