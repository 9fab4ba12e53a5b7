/*
 * Wraps the view model's new-document check as a no-argument callback for UI handlers.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

private class CheckCreateNewDocAction(
    private val viewModel: DocumentsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.checkCreateNewDoc()
    }
}
