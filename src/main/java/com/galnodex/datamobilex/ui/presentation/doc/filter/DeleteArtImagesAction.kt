package com.galnodex.datamobilex.ui.presentation.doc.filter

/**
 * Приватный класс для действия удаления изображений артикула при необходимости.
 */
internal class DeleteArtImagesAction(
    private val viewModel: DocFilterViewModel,
    private val artId: String
) : () -> Unit {
    override fun invoke() {
        // The view model decides whether anything is actually deleted.
        viewModel.deleteArtImagesIfNeed(artId = artId)
    }
}
