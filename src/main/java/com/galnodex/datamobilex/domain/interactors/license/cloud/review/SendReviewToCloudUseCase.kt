/*
 * Uploads a review to the cloud service and, only after the upload succeeds, clears reviewId from
 * the stored cloud config. run chains the connectivity check, the send and the settings cleanup as
 * Either values, and the first Left stops the chain. So when the device is offline or the send
 * fails, the saved config is left untouched and keeps its reviewId. The order matters: clearing
 * the id before sending would lose it even if the upload then failed.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud.review

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewRequestEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class SendReviewToCloudUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) : UseCase<None, SendReviewToCloudUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        val sendResult = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> sendReview(params.reviewResult)
        }
        return when (sendResult) {
            is Either.Left -> Either.Left(sendResult.a)
            is Either.Right -> cleanReviewIdFromSettings()
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected()) {
            None.toRight()
        } else Failure.License.Cloud.NoInternet.toLeft()
    }

    private suspend fun sendReview(requestEntity: ReviewRequestEntity): Either<Failure, None> {
        // Any success payload from sendReview is discarded; only whether the call gave Left or
        // Right is kept, mapped to None on success.
        return when (val result = cloudService.sendReview(requestEntity)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(None)
        }
    }

    /**
     * Reads the whole cloud config, sets reviewId to null and writes the full object back, so
     * other config fields are saved with their current values. Always returns Right.
     */
    private fun cleanReviewIdFromSettings(): Either<Failure, None> {
        val cloudConfig = settingsManager.cloudConfig()
        cloudConfig.reviewId = null
        settingsManager.saveCloudConfig(cloudConfig)
        return None.toRight()
    }

    /**
     * The request entity is passed unmodified to cloudService.sendReview.
     */
    class Params(val reviewResult: ReviewRequestEntity)
}
