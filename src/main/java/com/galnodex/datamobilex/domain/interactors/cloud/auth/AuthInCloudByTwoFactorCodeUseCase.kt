/*
 * Sends a code entered for the second authentication factor to the cloud service and reports only
 * whether the code was accepted.
 */
package com.galnodex.datamobilex.domain.interactors.cloud.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class AuthInCloudByTwoFactorCodeUseCase(
    private val cloudService: CloudService
) : UseCase<UseCase.None, AuthInCloudByTwoFactorCodeUseCase.Params>() {

    data class Params(
        val code: String
    )

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        val code = params.code
        /**
         * A Left failure passes through unchanged. A Right value from auth is dropped and replaced
         * by None.
         */
        return when (val result = cloudService.auth(code)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(UseCase.None)
        }
    }

}
