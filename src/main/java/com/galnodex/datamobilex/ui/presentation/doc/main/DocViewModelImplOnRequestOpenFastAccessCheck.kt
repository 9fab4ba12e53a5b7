/*
 * Runs the fast-access permission check with no input, passing UseCase.None, and returns its
 * Either result unchanged to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

internal suspend fun DocViewModelImpl.onRequestOpenFastAccessCheck(): Either<out Failure, UseCase.None> {
    val params = UseCase.None
    return checkAllowFastAccessUseCase.run(params)
}
