/*
 * Reloads an art with its characteristics by passing the view model's artId to its
 * GetArtWithCharsUseCase. The use case's Either result is returned unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithCharsUseCase

class ReloadArtAfterSaveImageCoroutine(private val viewModel: ArtCardViewModelImpl) {
    suspend operator fun invoke(): Either<Failure, GetArtWithCharsUseCase.Result> {
        // artId is read when invoke runs, not at construction, so the current id is used.
        val params = GetArtWithCharsUseCase.Params(viewModel.artId)
        return viewModel.getArtWithCharsUseCase.run(params)
    }
}
