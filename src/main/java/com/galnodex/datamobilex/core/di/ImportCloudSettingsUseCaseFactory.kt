/*
 * Supplies Koin with an ImportCloudSettingsUseCase built from a CloudService and a
 * SharedSettingsRepository, both taken from the requesting scope. These are the same two types the
 * export factory resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ImportCloudSettingsUseCaseFactory : (Scope, ParametersHolder) -> ImportCloudSettingsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): ImportCloudSettingsUseCase {
        // Parameters are ignored, and a missing definition for either dependency makes this call
        // throw.
        return ImportCloudSettingsUseCase(
            scope.get(CloudService::class, null, null),
            scope.get(SharedSettingsRepository::class, null, null),
        )
    }

}
