/*
 * Assembles SendReviewToCloudUseCase from the settings manager, the network manager and the cloud
 * service, resolved from the Koin scope in that order each time invoke runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendReviewToCloudUseCaseFactory :
    Function2<Scope, ParametersHolder, SendReviewToCloudUseCase> {
    /**
     * Unlike the review fetch factory, which gets only the network manager and cloud service, this
     * one also passes SettingsManager.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SendReviewToCloudUseCase =
        SendReviewToCloudUseCase(
            scope.get<SettingsManager>(),
            scope.get<NetworkManager>(),
            scope.get<CloudService>(),
        )
}
