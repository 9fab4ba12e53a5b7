/*
 * Runs sign-in through the view model's sign-in use case, sending only the user name from the sign
 * data and returning the Either result untouched.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.SignInUseCase

internal suspend fun runSignIn(
    viewModel: SignInViewModelImpl,
    signData: SignInViewModel.SignData
): Either<Failure, SignInUseCase.Result> {
    return viewModel.signInUseCase.run(
        SignInUseCase.Params(
            username = signData.userName
        )
    )
}
