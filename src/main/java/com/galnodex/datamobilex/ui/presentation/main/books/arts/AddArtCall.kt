/*
 * Creates an art from a name alone by running the view model's create use case, and returns its
 * Either of failure or resulting art unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCaseParams

suspend fun AddArtCall(viewModel: ArtsViewModelImpl, name: String): Either<Failure, Art> {
    return viewModel.createArtUseCase.run(
        CreateArtUseCaseParams(name)
    )
}
