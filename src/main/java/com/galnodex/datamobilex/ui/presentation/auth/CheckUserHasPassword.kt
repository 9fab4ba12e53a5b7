/*
 * Asks the view model's password use case whether one user name has a password, returning its
 * Either of Failure or Boolean without handling either side.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.IsUserHasPasswordUseCase

private suspend fun checkUserHasPassword(
    viewModel: SignInViewModelImpl,
    userName: String
): Either<Failure, Boolean> {
    return viewModel.isUserHasPasswordUseCase.run(
        IsUserHasPasswordUseCase.Params(
            username = userName
        )
    )
}
