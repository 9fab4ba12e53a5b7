/*
 * Resets the filter through the view model, passing the filter currently being edited in the
 * screen state.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

/**
 * Action for button of filter reset.
 */
internal class ResetFilterAction(
    private val viewModel: DocumentsFilterViewModel,
    private val screenState: DocumentsFilterScreenState,
) : () -> Unit {

    override fun invoke() {
        viewModel.resetFilter(screenState.editingFilter)
    }
}
