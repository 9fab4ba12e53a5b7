/*
 * Exposes the view model's deleteArtImagesIfNeed call as a plain no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

internal class DeleteArtImagesIfNeedRef(
    private val viewModel: ArtCardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteArtImagesIfNeed()
    }
}
