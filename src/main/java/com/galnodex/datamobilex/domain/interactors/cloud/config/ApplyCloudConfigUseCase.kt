/*
 * Copies a fetched cloud configuration into the stored settings and saves it. run reads the
 * current config entity from SettingsManager, overwrites five of its fields from the response,
 * writes the entity back and then returns None as Right.
 */
package com.galnodex.datamobilex.domain.interactors.cloud.config

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudConfigResponse

class ApplyCloudConfigUseCase(
    private val settingsManager: SettingsManager
) : UseCase<UseCase.None, ApplyCloudConfigUseCase.Params>() {

    data class Params(
        val cloudConfigResponse: CloudConfigResponse
    )

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        val response = params.cloudConfigResponse
        /**
         * apply changes the entity read from settings. Any field not assigned here keeps its
         * stored value when the entity is saved.
         */
        val cloudConfigEntity = settingsManager.cloudConfig().apply {
            // Flags missing from the response default to false. For example, a null needAuth is
            // stored as false.
            needAuth = response.needAuth ?: false
            isAppRootDenied = response.isAppRootDenied ?: false
            needLoadSettings = response.needLoadSettings ?: false
            // Unlike the flags, reviewId is copied as it is, with no fallback value.
            reviewId = response.requiredReviewId
            canSkipReview = response.canSkipReview ?: false
        }
        settingsManager.saveCloudConfig(cloudConfigEntity)
        return UseCase.None.toRight()
    }
}
