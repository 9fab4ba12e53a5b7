/*
 * Fetches one review from the cloud service by its id and turns the response into a domain Review,
 * but only when the network manager reports a connection. run chains three steps as Either values:
 * the connectivity check, the remote call, then conversion. The first Left stops the chain and is
 * passed on unchanged. No state is kept between calls.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud.review

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.ReviewResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.review.Review

class GetReviewFromCloudUseCase(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) : UseCase<Review, GetReviewFromCloudUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Review> {
        // When offline this yields Failure.License.Cloud.NoInternet and cloudService.getReview is
        // never called.
        val reviewResult = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> getReview(params.reviewId)
        }
        // A failure from the remote call is returned as-is, so conversion runs only on a
        // successful response.
        return when (reviewResult) {
            is Either.Left -> Either.Left(reviewResult.a)
            is Either.Right -> convertToEntity(reviewResult.b)
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected()) {
            None.toRight()
        } else Failure.License.Cloud.NoInternet.toLeft()
    }

    private suspend fun getReview(reviewId: Int): Either<Failure, ReviewResponseEntity> {
        return cloudService.getReview(reviewId)
    }

    /**
     * Always yields Right; toEntity's result is wrapped without any check.
     */
    private fun convertToEntity(responseEntity: ReviewResponseEntity): Either<Failure, Review> {
        return responseEntity.toEntity().toRight()
    }

    /**
     * reviewId goes straight to cloudService.getReview with no validation.
     */
    class Params(val reviewId: Int)
}
