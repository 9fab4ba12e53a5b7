/*
 * Builds ExportSettingsToJsonUseCase from the local storage, FTP and Yandex Disk repositories,
 * plus the settings manager and the shared settings repository, each looked up by type in the
 * given Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sharedSettings.ExportSettingsToJsonUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for ExportSettingsToJsonUseCase */
internal object ExportSettingsToJsonUseCaseFactory : Function2<Scope, ParametersHolder, ExportSettingsToJsonUseCase> {
    /**
     * The five dependencies are the same as those ImportSettingsFromJsonUseCaseFactory requests,
     * and params is ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = ExportSettingsToJsonUseCase(
        localStorageRepository = scope.get(),
        ftpRepository = scope.get(),
        yandexDiskRepository = scope.get(),
        settingsManager = scope.get(),
        sharedSettingsRepository = scope.get()
    )
}
