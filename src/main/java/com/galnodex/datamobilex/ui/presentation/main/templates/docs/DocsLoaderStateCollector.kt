/*
 * Adapts a flow of DocsLoader.State values to the documents view model by passing each emitted
 * state straight to its handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

import kotlinx.coroutines.flow.FlowCollector

class DocsLoaderStateCollector(
    private val viewModel: DocumentsViewModelImpl
) : FlowCollector<DocsLoader.State> {
    override suspend fun emit(value: DocsLoader.State) {
        viewModel.handleDocsLoaderState(value)
    }

    // Collectors delegating to the same view model's handler are equal
    override fun equals(other: Any?): Boolean {
        return other is DocsLoaderStateCollector && other.viewModel == viewModel
    }

    /**
     * Uses the view model's hash so that collectors which are equal by view model also hash alike.
     */
    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
