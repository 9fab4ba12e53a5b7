/*
 * Adapts DocumentsViewModel.cancelCreateNewDoc into a no-argument function value that UI callbacks
 * can hold and call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class CancelCreateNewDocAction(
    private val viewModel: DocumentsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelCreateNewDoc()
    }
}
