/*
 * Lets the view model's unload action be passed anywhere a () -> Unit callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

/** Function reference to [ArtsViewModelImpl.unloadUpdatedArts]. */
internal class UnloadUpdatedArtsFirst(
    private val viewModel: ArtsViewModelImpl,
) : () -> Unit {
    override fun invoke() {
        // Exceptions thrown by the view model propagate unchanged to whoever invokes this.
        viewModel.unloadUpdatedArts()
    }
}
