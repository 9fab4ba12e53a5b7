package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * Unloads the document currently held by docScreenState, with the same arguments as the unload
 * button wired in DocNavigationCollector.
 */
internal class UnloadDocAction(
    private val viewModel: DocViewModel,
    private val docScreenState: DocScreenState
) : () -> Unit {
    override fun invoke() {
        viewModel.unloadDoc(docScreenState.doc, true)
    }
}
