/*
 * Fetches the license from the cloud service as a Base64 string and decodes it into a
 * CloudLicenseResponse. It first checks connectivity through the network manager, then records the
 * check time in the session provider, then decodes. Every failure is returned as a Left in the
 * Failure.License.Cloud family, and no exception from decoding escapes.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.converter.Base64ToJsonCloudLicenseResponseConverter
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

/**
 *  [UseCase] for cloud license fetching.
 */
class GetCloudLicenseUseCase(
    private val sessionProvider: SessionProvider,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService
) : UseCase<CloudLicenseResponse, GetCloudLicenseUseCase.Params>() {

    object Params

    override suspend fun run(params: Params): Either<Failure, CloudLicenseResponse> {
        // With no network the cloud call is skipped and NoInternet becomes the response, so the
        // decode step below only ever sees a fetched string.
        val response: Either<Failure, String> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> getLicenseFromCloud()
        }

        // This runs after the fetch and before decoding, whatever the outcome, so an offline
        // check, a failed fetch and an undecodable license all still update
        // cloudLastCheckTimestamp.
        saveLastCheckTimestamp()

        // A fetch failure is passed through unchanged; only a successful string goes on to be
        // decoded.
        return when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> decodeLicenseResponse(response.b)
        }
    }

    private fun checkInternetConnection(): Either<Failure, UseCase.None> =
        if (networkManager.isNetworkConnected()) {
            UseCase.None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }

    private suspend fun getLicenseFromCloud(): Either<Failure, String> {
        return cloudService.getLicenseInfo()
    }

    /**
     * The stored value is in seconds, as given by timestampInSeconds, not milliseconds.
     */
    private fun saveLastCheckTimestamp() {
        sessionProvider.cloudLastCheckTimestamp = timestampInSeconds()
    }

    /**
     * Any Exception from the converter, such as invalid Base64 or JSON that does not match, turns
     * into BadLicenseData, so the caller gets a Left instead of a crash.
     */
    private fun decodeLicenseResponse(response: String): Either<Failure, CloudLicenseResponse> {
        return try {
            // A new converter is built for each call, so no state is kept between decodes.
            Base64ToJsonCloudLicenseResponseConverter().convert(response).toRight()
        } catch (e: Exception) {
            // The stack trace is only printed, and the cause is not passed on in the returned
            // Failure.
            e.printStackTrace()
            Failure.License.Cloud.BadLicenseData.toLeft()
        }
    }
}
