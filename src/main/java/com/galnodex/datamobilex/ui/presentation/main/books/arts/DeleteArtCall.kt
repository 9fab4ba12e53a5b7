/*
 * Deletes an art by passing only its id to the view model's delete use case, and returns that use
 * case's Either of failure or deletion result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCaseParams
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCaseResult

suspend fun DeleteArtCall(viewModel: ArtsViewModelImpl, art: Art): Either<Failure, DeleteArtUseCaseResult> {
    return viewModel.deleteArtUseCase.run(
        DeleteArtUseCaseParams(art.id)
    )
}
