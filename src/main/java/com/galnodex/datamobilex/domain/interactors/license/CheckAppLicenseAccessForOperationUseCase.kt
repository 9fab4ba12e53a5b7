/*
 * Checks app license access for an operation by calling CheckAppLicenseAccessUseCase with the flag
 * true and returning its result unchanged. Params is a single object, so the parameterless run
 * just passes it.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class CheckAppLicenseAccessForOperationUseCase(
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase
): UseCase<Boolean, CheckAppLicenseAccessForOperationUseCase.Params>() {

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Check the app license to be licensed
        return checkAppLicenseAccessUseCase.run(
            CheckAppLicenseAccessUseCase.Params(true)
        )
    }

    object Params
}
