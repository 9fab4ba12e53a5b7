/*
 * Runs the use case that sets the view model's current document as local, returning None on
 * success.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase

internal suspend fun DocViewModelImpl.setDocLocalWork(): Either<Failure, UseCase.None> {
    return setDocLocalUseCase.run(
        SetDocLocalUseCase.Params(
            doc = doc
        )
    )
}
