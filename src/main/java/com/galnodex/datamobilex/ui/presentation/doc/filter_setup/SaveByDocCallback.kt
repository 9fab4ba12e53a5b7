/*
 * Callback that forwards a click to the view model's save-by-document operation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

private class SaveByDocCallback(
    private val viewModel: DocFilterSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.saveByDoc()
    }
}
