/*
 * Reports a review outcome to the cloud by building a request from the review id and the
 * completion type's id, then passing it to the send use case.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewRequestEntity
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase

internal suspend fun SignInViewModelImpl.postponeFeedbackCoroutine(
    reviewId: Int,
    completeType: ReviewCompleteType,
): Either<Failure, UseCase.None> {
    return sendReviewToCloudUseCase.run(
        SendReviewToCloudUseCase.Params(
            ReviewRequestEntity(
                reviewId,
                completeType.id,
                null,
                null,
            )
        )
    )
}
