/*
 * Assembles LoadAndApplyCloudConfigUseCase for Koin from four parts resolved in the scope: the
 * network manager, the cloud service, the separate ApplyCloudConfigUseCase and the statistics
 * switcher. ApplyCloudConfigUseCase is itself resolved through Koin, so it must be registered by
 * the time this runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.cloud.config.ApplyCloudConfigUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSwitcher

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadAndApplyCloudConfigUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadAndApplyCloudConfigUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LoadAndApplyCloudConfigUseCase {
        // Dependencies are passed positionally, in the order the constructor expects.
        return LoadAndApplyCloudConfigUseCase(scope.get(NetworkManager::class, null, null), scope.get(CloudService::class, null, null), scope.get(ApplyCloudConfigUseCase::class, null, null), scope.get(OperationStatisticsSwitcher::class, null, null))
    }
}
