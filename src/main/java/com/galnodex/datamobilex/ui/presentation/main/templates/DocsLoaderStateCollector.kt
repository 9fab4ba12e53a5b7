/*
 * Lets a DocsLoader state flow be collected straight into the templates view model. Each emitted
 * state goes unchanged to handleDocsLoaderState. Equality depends only on the target view model,
 * so two collector instances for one view model compare equal.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

import kotlinx.coroutines.flow.FlowCollector

class DocsLoaderStateCollector(
    private val viewModel: TemplatesViewModelImpl
) : FlowCollector<DocsLoader.State> {

    override suspend fun emit(value: DocsLoader.State) {
        viewModel.handleDocsLoaderState(value)
    }

    // Collectors forwarding to the same view model are interchangeable
    override fun equals(other: Any?): Boolean =
        other is DocsLoaderStateCollector && other.viewModel == viewModel

    /**
     * Hashes only the view model so that equal collectors always share a hash code, as equals
     * requires.
     */
    override fun hashCode(): Int = viewModel.hashCode()

}
