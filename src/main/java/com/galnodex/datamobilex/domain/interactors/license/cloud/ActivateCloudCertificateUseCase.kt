/*
 * Activates a cloud certificate string in three gated steps: a network check, a non-empty check,
 * then the remote activation call. Each step runs only if the previous one returned Right, and the
 * first Left is passed out unchanged as the result. On success the list returned by the service is
 * discarded and true is returned.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivateCertificateCloudRequestEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class ActivateCloudCertificateUseCase(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService
) : UseCase<Boolean, ActivateCloudCertificateUseCase.Params>() {
    data class Params(val certificate: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A missing connection short-circuits here, so an empty certificate with no network
         * reports NoInternet, not EmptyFields.
         */
        val fieldsChecked: Either<Failure, None> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> checkCloudFields(params.certificate)
        }
        val activation: Either<Failure, List<Any>> = when (fieldsChecked) {
            is Either.Left -> Either.Left(fieldsChecked.a)
            is Either.Right -> activateCertificate(params.certificate)
        }
        /**
         * Any Right from the service yields true, even an empty list, so this use case never
         * returns Right(false).
         */
        return when (activation) {
            is Either.Left -> Either.Left(activation.a)
            is Either.Right -> true.toRight()
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected())
            None.toRight()
        else
            Failure.License.Cloud.NoInternet.toLeft()
    }

    private fun checkCloudFields(certificate: String): Either<Failure, None> {
        // Only the empty string is rejected; a certificate made of spaces still goes to the
        // service.
        return if (certificate.isEmpty())
            Failure.License.Cloud.EmptyFields.toLeft()
        else
            None.toRight()
    }

    private suspend fun activateCertificate(certificate: String): Either<Failure, List<Any>> {
        return cloudService.activateCertificate(
            ActivateCertificateCloudRequestEntity(certificate)
        )
    }
}
