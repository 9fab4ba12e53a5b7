/*
 * Binds a cloud license certificate on the server in three steps run in order: a connectivity
 * check, a non-empty certificate check, then the bind request through cloudService. Each step runs
 * only if the previous one returned Right. The first Left is passed on unchanged as the result, so
 * later steps, including the network call, are skipped.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.BindLicenseCloudRequestEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

/**
 * UseCase для привязки хмарной лицензии к устройству на сервере
 */
class BindCloudLicenseUseCase(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) : UseCase<Boolean, BindCloudLicenseUseCase.Params>() {

    /**
     * The certificate is sent to the server as given, with no trimming.
     */
    data class Params(val certificate: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val fieldsChecked = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> checkCloudFields(params.certificate)
        }

        val bound = when (fieldsChecked) {
            is Either.Left -> Either.Left(fieldsChecked.a)
            is Either.Right -> bindLicense(params.certificate)
        }

        /**
         * The list returned by a successful bind is discarded, so success is always reported as
         * true.
         */
        return when (bound) {
            is Either.Left -> Either.Left(bound.a)
            is Either.Right -> true.toRight()
        }
    }

    private fun checkInternetConnection(): Either<Failure, UseCase.None> {
        return if (networkManager.isNetworkConnected()) {
            UseCase.None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }
    }

    /**
     * Only a zero-length certificate is rejected with EmptyFields, so a string of spaces passes
     * and reaches the server.
     */
    private fun checkCloudFields(certificate: String): Either<Failure, UseCase.None> {
        return if (certificate.isEmpty()) {
            Failure.License.Cloud.EmptyFields.toLeft()
        } else {
            UseCase.None.toRight()
        }
    }

    private suspend fun bindLicense(certificate: String): Either<Failure, List<Any>> {
        val entity = BindLicenseCloudRequestEntity(certificate)
        return cloudService.bindLicense(entity)
    }
}
