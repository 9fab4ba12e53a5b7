/*
 * Adapts DocumentsViewModel.cancelDeleteDoc into a no-argument function value that UI callbacks
 * can hold.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class CancelDeleteDocAction(
    private val viewModel: DocumentsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelDeleteDoc()
    }
}
