/*
 * Builds GetReviewFromCloudUseCase from the NetworkManager and CloudService resolved in the Koin
 * scope, returning a new instance each time Koin calls invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.GetReviewFromCloudUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetReviewFromCloudUseCaseFactory :
    Function2<Scope, ParametersHolder, GetReviewFromCloudUseCase> {
    /**
     * The network manager comes first and the cloud service second, matching the use case's
     * positional constructor order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetReviewFromCloudUseCase =
        GetReviewFromCloudUseCase(
            scope.get<NetworkManager>(),
            scope.get<CloudService>(),
        )
}
