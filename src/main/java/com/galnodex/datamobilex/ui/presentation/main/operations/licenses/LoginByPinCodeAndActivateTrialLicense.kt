/*
 * Runs the same PIN-code cloud login as loginByPinCode, passing the code through unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase

internal suspend fun LicenseViewModelImpl.loginByPinCodeAndActivateTrialLicense(
    pinCode: String,
): Either<Failure, String> {
    val params = LoginCloudByPinCodeUseCase.Params(
        pinCode = pinCode,
    )
    // The use case's Either is returned as is, so a Failure or the String result reaches the
    // caller untouched.
    return loginCloudByPinCodeUseCase.run(params)
}
