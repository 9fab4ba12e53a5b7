/*
 * Wraps the PIN code in the cloud PIN-login use case's params and returns that use case's String
 * result or its Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase

internal suspend fun SignInViewModelImpl.loginByPinCodeCoroutine(
    pinCode: String,
): Either<Failure, String> {
    return loginCloudByPinCodeUseCase.run(LoginCloudByPinCodeUseCase.Params(pinCode))
}
