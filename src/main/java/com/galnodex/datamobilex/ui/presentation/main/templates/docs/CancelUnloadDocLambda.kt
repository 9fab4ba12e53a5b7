/*
 * Exposes the view model's cancel-unload call as a no-argument function object.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

class CancelUnloadDocLambda(private val viewModel: DocumentsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancelUnloadDoc()
    }
}
