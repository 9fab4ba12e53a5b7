/*
 * Adapts DocumentsViewModel.cancelSynchronizeDoc into a no-argument function value that UI
 * callbacks can hold and call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class CancelSynchronizeDocAction(
    private val viewModel: DocumentsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelSynchronizeDoc()
    }
}
