/*
 * Checks the entered credentials by passing the user name and password, in that order, to the
 * password-check use case, and returns its Boolean or Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.signIn.IsCorrectUserPasswordUseCase

internal suspend fun SignInViewModelImpl.checkSignInUserPasswordResult(data: SignInViewModel.SignData): Either<Failure, Boolean> =
    isCorrectUserPasswordUseCase.run(
        IsCorrectUserPasswordUseCase.Params(
            data.userName, data.password
        )
    )
