/*
 * Supplies Koin with GetArtsOnBarcodeFromOnlineCatalogUseCase, which needs only the settings
 * manager and the build information from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [GetArtsOnBarcodeFromOnlineCatalogUseCase] */
object GetArtsOnBarcodeFromOnlineCatalogUseCaseFactory :
    (Scope, ParametersHolder) -> GetArtsOnBarcodeFromOnlineCatalogUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtsOnBarcodeFromOnlineCatalogUseCase {
        // The factory only resolves and passes dependencies, building a new use case on every
        // invoke.
        return GetArtsOnBarcodeFromOnlineCatalogUseCase(
            settingsManager = scope.get<SettingsManager>(),
            appBuildInfo = scope.get<AppBuildInfo>()
        )
    }
}
