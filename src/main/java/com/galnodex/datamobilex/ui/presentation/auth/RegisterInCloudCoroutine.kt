/*
 * Registers a cloud account for the given email through the registration use case, returning its
 * String result or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase

internal suspend fun SignInViewModelImpl.registerInCloudCoroutine(
    email: String,
): Either<Failure, String> {
    return registerCloudAccountUseCase.run(RegisterInCloudUseCase.Params(email))
}
