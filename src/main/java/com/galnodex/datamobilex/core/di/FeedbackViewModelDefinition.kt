/*
 * Creates the feedback view model from two cloud review use cases, one that gets a review and one
 * that sends it, both resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.review.GetReviewFromCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase
import com.galnodex.datamobilex.ui.presentation.main.other.feedback.FeedbackViewModel
import com.galnodex.datamobilex.ui.presentation.main.other.feedback.FeedbackViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FeedbackViewModelDefinition : (Scope, ParametersHolder) -> FeedbackViewModel {

    /**
     * The params argument is never read, so any parameters a caller passes are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FeedbackViewModel {
        return FeedbackViewModelImpl(
            scope.get<GetReviewFromCloudUseCase>(),
            scope.get<SendReviewToCloudUseCase>()
        )
    }
}
