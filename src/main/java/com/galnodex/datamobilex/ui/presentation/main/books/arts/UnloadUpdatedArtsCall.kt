/*
 * Runs the view model's unload-updated-arts use case without parameters and returns its boolean
 * result or a failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

suspend fun UnloadUpdatedArtsCall(
    viewModel: ArtsViewModelImpl,
): Either<Failure, Boolean> {

    return viewModel.unloadUpdatedArtsUseCase.run()
}
