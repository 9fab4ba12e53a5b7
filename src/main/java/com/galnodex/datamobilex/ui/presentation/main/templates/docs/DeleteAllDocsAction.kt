package com.galnodex.datamobilex.ui.presentation.main.templates.docs

private class DeleteAllDocsAction(
    private val viewModel: DocumentsViewModel
) : () -> Unit {
    /**
     * Forwards to deleteAllDocs with no confirmation step of its own.
     */
    override fun invoke() {
        viewModel.deleteAllDocs()
    }
}
