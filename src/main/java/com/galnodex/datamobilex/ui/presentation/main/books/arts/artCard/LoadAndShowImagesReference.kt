/*
 * Wraps the view model's image loading and showing as a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

private class LoadAndShowImagesReference(
    private val viewModel: ArtCardViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadAndShowImages()
    }
}
