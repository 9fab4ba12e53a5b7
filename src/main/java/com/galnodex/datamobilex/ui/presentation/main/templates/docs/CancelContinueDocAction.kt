/*
 * Adapts DocumentsViewModel.cancelContinueDoc into a no-argument function value that UI callbacks
 * can hold.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class CancelContinueDocAction(
    private val viewModel: DocumentsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelContinueDoc()
    }
}
