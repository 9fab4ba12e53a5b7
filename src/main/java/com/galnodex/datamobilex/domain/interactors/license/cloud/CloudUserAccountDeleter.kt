/*
 * Deletes the current user's cloud account with one request, sent only when a network connection
 * is reported. It implements SimpleUseCase and exposes a run method that takes no parameters.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

/**
 * Deletes a user account from the cloud service.
 */
class CloudUserAccountDeleter(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) : SimpleUseCase {

    suspend fun run(): Either<Failure, UseCase.None> {
        checkInternetConnection().let {
            // Returns NoInternet at once, so the delete request is never sent while offline.
            if (it is Either.Left) return Either.Left(it.a)
        }

        return sendDeleteRequest()
    }

    private fun checkInternetConnection(): Either<Failure, UseCase.None> {
        return if (networkManager.isNetworkConnected()) {
            UseCase.None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }
    }

    private suspend fun sendDeleteRequest(): Either<Failure, UseCase.None> {
        // Whatever the service returns on success is dropped and replaced with UseCase.None, while
        // a failure is passed on unchanged.
        cloudService.deleteUserAccount().let {
            return when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> Either.Right(UseCase.None)
            }
        }
    }
}
