/*
 * Supplies Koin with an ExportCloudSettingsUseCase that receives a CloudService and a
 * SharedSettingsRepository, in that order, both resolved from the requesting scope. The parameters
 * holder is not used.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ExportCloudSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExportCloudSettingsUseCaseFactory : (Scope, ParametersHolder) -> ExportCloudSettingsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): ExportCloudSettingsUseCase {
        // The two arguments are positional and of different types, so swapping the lookups fails
        // to compile rather than miswiring.
        return ExportCloudSettingsUseCase(
            scope.get(CloudService::class, null, null),
            scope.get(SharedSettingsRepository::class, null, null),
        )
    }

}
