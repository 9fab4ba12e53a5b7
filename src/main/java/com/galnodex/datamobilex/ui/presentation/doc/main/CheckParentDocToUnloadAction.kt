/*
 * Wraps DocViewModel.checkParentDocToUnload as a no-argument callback for notification handling.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal class CheckParentDocToUnloadAction(val viewModel: DocViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.checkParentDocToUnload()
    }
}
