/*
 * Wraps the view model's document clearing as a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

class ClearDocAction(
    private val viewModel: DocHeadViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearDoc(true)
    }
}
