/*
 * Builds an UnloadUpdatedArtsUseCase, the widest factory here. It combines the arts and barcodes
 * repositories, the remote exchange provider, local storage, the Android Application, settings,
 * and the FTP and Yandex Disk repositories, all taken from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase


import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadUpdatedArtsUseCaseFactory :
    Function2<Scope, ParametersHolder, UnloadUpdatedArtsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UnloadUpdatedArtsUseCase {
        // The eight arguments are positional, with the Application in fifth place, so any change
        // to the constructor's parameter order must be mirrored here. androidApplication() throws
        // unless Koin was started with an Android context.
        return UnloadUpdatedArtsUseCase(
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<LocalStorageRepository>(),
            scope.androidApplication(),
            scope.get<SettingsManager>(),
            scope.get<FTPRepository>(),
            scope.get<YandexDiskRepository>(),
        )
    }

}
