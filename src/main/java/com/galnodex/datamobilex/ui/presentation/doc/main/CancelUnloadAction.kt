/*
 * No-argument callback that asks the view model to cancel unloading.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal class CancelUnloadAction(
    private val viewModel: DocViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.cancelUnloadDoc()
    }
}
