/*
 * Wraps the view model's document deletion as a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

class DeleteDocAction(
    private val viewModel: DocHeadViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteDoc(true)
    }
}
