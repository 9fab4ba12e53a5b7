/*
 * Creates the InitApplicationUseCase for Koin, resolving each of its seven constructor arguments
 * from the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitApplicationUseCaseFactory :
    Function2<Scope, ParametersHolder, InitApplicationUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        InitApplicationUseCase(
            initAppComponentsUseCase = scope.get(),
            initLicenseUseCase = scope.get(),
            settingsManager = scope.get(),
            localStorageRepository = scope.get(),
            checkOldLicenceFileByOfflineAndMigrateUseCase = scope.get(),
            appBuildInfo = scope.get(),
            deviceProvider = scope.get(),
        )
}
