/*
 * Runs the view model's art-by-id use case for a fixed id and returns its Either unchanged, so the
 * caller handles a Failure or the found Art.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.FindArtsByIdUseCase

internal open class FindArtByIdBlock(
    private val viewModel: PrintingViewModelImpl,
    private val artId: String,
) {
    open suspend operator fun invoke(): Either<Failure, Art> {
        // The id goes into Params as given, with no check for an empty string.
        return viewModel.findArtByIdUseCase.run(FindArtsByIdUseCase.Params(artId))
    }
}
