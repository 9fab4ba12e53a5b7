/*
 * Wraps the view model's cancel-delete-all call as a reusable no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

class CancelDeleteAllDocsLambda(private val viewModel: DocumentsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancelDeleteAllDocs()
    }
}
