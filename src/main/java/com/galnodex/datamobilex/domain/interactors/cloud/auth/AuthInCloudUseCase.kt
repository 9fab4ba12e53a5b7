/*
 * Starts cloud authentication without a code and maps the outcome for the caller. A success
 * becomes Result.Success, and a TwoFactorAuthRequired failure becomes Result.RequestTwoFactorCode.
 * Any other failure is returned as Left.
 */
package com.galnodex.datamobilex.domain.interactors.cloud.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class AuthInCloudUseCase(
    private val cloudService: CloudService
) : UseCase<AuthInCloudUseCase.Result, AuthInCloudUseCase.Params>() {

    object Params

    /**
     * Both outcomes are delivered as Right, so a Left from this use case always means a real
     * failure.
     */
    sealed class Result {
        data object Success : Result()
        data object RequestTwoFactorCode : Result()
    }

    /**
     * Lets callers skip the argument: Params is a data-less singleton, so this just passes it on.
     */
    suspend fun run(): Either<Failure, Result> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Result> {
        return when (val result = auth()) {
            is Either.Left -> {
                // A required second factor is not an error: the caller asks for the code
                when (val failure = result.a) {
                    is Failure.License.Cloud.TwoFactorAuthRequired -> Result.RequestTwoFactorCode.toRight()
                    else -> failure.toLeft()
                }
            }
            is Either.Right -> Result.Success.toRight()
        }
    }


    private suspend fun auth(): Either<Failure, Unit> {
        return cloudService.auth()
    }
}
