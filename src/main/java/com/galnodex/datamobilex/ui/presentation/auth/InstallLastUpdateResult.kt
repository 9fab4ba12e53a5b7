/*
 * Runs the install-latest-update use case with a null argument and returns UseCase.None on success
 * or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

internal suspend fun SignInViewModelImpl.installLastUpdateResult(): Either<Failure, UseCase.None> =
    installLastUpdateUseCase.run(null)
