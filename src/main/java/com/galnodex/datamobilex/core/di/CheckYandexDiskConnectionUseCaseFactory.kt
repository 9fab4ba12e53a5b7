/*
 * Builds a CheckYandexDiskConnectionUseCase for Koin from a network manager and a Yandex Disk
 * repository, both taken from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckYandexDiskConnectionUseCaseFactory : Function2<Scope, ParametersHolder, CheckYandexDiskConnectionUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckYandexDiskConnectionUseCase {
        // The two lookups use no qualifier. Their order in this list must match the constructor's
        // parameter order: network manager first, then repository.
        return CheckYandexDiskConnectionUseCase(
            scope.get(NetworkManager::class, null, null),
            scope.get(YandexDiskRepository::class, null, null)
        )
    }
}
