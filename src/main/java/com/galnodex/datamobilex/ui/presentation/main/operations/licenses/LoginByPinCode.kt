/*
 * Signs in to the cloud with a PIN code by wrapping it in the use case params and handing back
 * that use case's result.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase

internal suspend fun LicenseViewModelImpl.loginByPinCode(pinCode: String): Either<Failure, String> {
    // Вход в облако по пин-коду
    val params = LoginCloudByPinCodeUseCase.Params(
        pinCode = pinCode,
    )
    // A Failure comes back as Left; on success Right holds the String the use case yields.
    return loginCloudByPinCodeUseCase.run(params)
}
