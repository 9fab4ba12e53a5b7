/*
 * Asks the password use case whether the given user name has a password, returning that Boolean or
 * the use case's Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.IsUserHasPasswordUseCase

internal suspend fun SignInViewModelImpl.openSettingsPasswordCheckCoroutine(
    userName: String
): Either<Failure, Boolean> {
    return isUserHasPasswordUseCase.run(IsUserHasPasswordUseCase.Params(userName))
}
