/*
 * Builds UnloadSystemDataUseCase for Koin, taking its storage, FTP, Yandex Disk, shared settings,
 * settings manager and device-info unloading collaborators from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCase

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadSystemDataUseCaseFactory :
    Function2<Scope, ParametersHolder, UnloadSystemDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        UnloadSystemDataUseCase(
            context = scope.androidApplication(),
            localStorageRepository = scope.get(),
            ftpRepository = scope.get(),
            yandexDiskRepository = scope.get(),
            sharedSettingsRepository = scope.get(),
            settingsManager = scope.get(),
            unloadDeviceSystemInfoIntoFileUseCase = scope.get()
        )
}
