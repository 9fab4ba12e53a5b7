/*
 * No-argument callback that calls viewModel.deleteDoc, always with true.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal class DeleteDocAction(val viewModel: DocViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.deleteDoc(true)
    }
}
