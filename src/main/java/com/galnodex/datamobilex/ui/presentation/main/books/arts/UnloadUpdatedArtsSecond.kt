/*
 * Forwards each call to the held view model's unloadUpdatedArts, exactly as UnloadUpdatedArtsFirst
 * does.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

/** Function reference to [ArtsViewModelImpl.unloadUpdatedArts]. */
internal class UnloadUpdatedArtsSecond(
    private val viewModel: ArtsViewModelImpl,
) : () -> Unit {
    override fun invoke() {
        viewModel.unloadUpdatedArts()
    }
}
