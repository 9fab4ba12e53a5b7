/*
 * Saves one photo of an art by wrapping the Image given at construction in
 * CreateArtImageUseCase.Params. It runs the view model's create-image use case and returns its
 * Either result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase

class SavePhotoCoroutine(
    private val viewModel: ArtCardViewModelImpl,
    private val image: Image
) {
    /**
     * Each call runs the use case again with the same image, and nothing here records earlier
     * saves.
     */
    suspend operator fun invoke(): Either<Failure, Boolean> {
        val params = CreateArtImageUseCase.Params(image)
        return viewModel.createArtImageUseCase.run(params)
    }
}
