/*
 * Registers a cloud account for the given email and returns the use case's Either.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase

internal suspend fun LicenseViewModelImpl.register(email: String): Either<Failure, String> {
    // Регистрация в облаке
    val params = RegisterInCloudUseCase.Params(
        email = email,
    )
    // The email is passed on as given, with no checks here; success yields a String.
    return registerCloudAccountUseCase.run(params)
}
