package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * A no-argument callback that forwards to cancelUnloadDoc on the view model.
 */
private class CancelUnloadAction(
    private val viewModel: DocViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.cancelUnloadDoc()
    }
}
