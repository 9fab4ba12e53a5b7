/*
 * Gates sign-in on license access, running remote exchange setup only after access is granted.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

internal suspend fun SignInViewModelImpl.checkLicenseAccessResult(): Either<Failure, UseCase.None> =
    when (val result = checkAppLicenseAccessUseCase.run()) {
        is Either.Left -> Either.Left(result.a)
        // Access granted: continue with remote exchange setup
        is Either.Right -> setupRemoteExchangeIfNeed()
    }
