/*
 * Builds ImportSettingsFromJsonUseCase from the same five storage, FTP, Yandex Disk and settings
 * dependencies that the export factory uses, each fetched by type from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sharedSettings.ImportSettingsFromJsonUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for ImportSettingsFromJsonUseCase */
internal object ImportSettingsFromJsonUseCaseFactory : Function2<Scope, ParametersHolder, ImportSettingsFromJsonUseCase> {
    /**
     * The argument names match ExportSettingsToJsonUseCaseFactory one for one, so both use cases
     * see whichever instances the scope holds for these types.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = ImportSettingsFromJsonUseCase(
        localStorageRepository = scope.get(),
        ftpRepository = scope.get(),
        yandexDiskRepository = scope.get(),
        settingsManager = scope.get(),
        sharedSettingsRepository = scope.get()
    )
}
