/*
 * Callback that forwards a click to the view model's save-by-template operation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

private class SaveByTemplateCallback(
    private val viewModel: DocFilterSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.saveByTemplate()
    }
}
