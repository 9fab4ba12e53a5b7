/*
 * Builds a CheckLifetimeLicenceFileAndMigrateToOfflineUseCase for Koin, resolving local storage,
 * two license-file use cases and the device id provider from the scope, so those use cases must be
 * registered too.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.CheckLifetimeLicenceFileAndMigrateToOfflineUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckLifetimeLicenceFileAndMigrateToOfflineUseCaseFactory : (Scope, ParametersHolder) -> CheckLifetimeLicenceFileAndMigrateToOfflineUseCase {
    /**
     * Resolving the nested use cases here may build their own dependencies first.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = CheckLifetimeLicenceFileAndMigrateToOfflineUseCase(
        localStorageRepository = scope.get(),
        getLicenseFromFileUseCase = scope.get(),
        saveLicenseToLicenseFileUseCase = scope.get(),
        deviceIdProvider = scope.get()
    )
}
