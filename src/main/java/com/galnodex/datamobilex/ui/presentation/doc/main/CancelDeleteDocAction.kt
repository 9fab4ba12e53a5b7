/*
 * Wraps DocViewModel.cancelDeleteDoc as a no-argument callback object.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal class CancelDeleteDocAction(val viewModel: DocViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancelDeleteDoc()
    }
}
