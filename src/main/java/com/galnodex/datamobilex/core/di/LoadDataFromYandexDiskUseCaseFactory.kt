/*
 * Koin definition that builds a LoadDataFromYandexDiskUseCase from the Android Application and
 * five scope dependencies. Each is first resolved into a typed local, then passed in the
 * constructor's own order, where settingsManager comes before localStorageRepository.
 */
package com.galnodex.datamobilex.core.di

import android.app.Application

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromYandexDiskUseCase

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDataFromYandexDiskUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDataFromYandexDiskUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDataFromYandexDiskUseCase {
        // Dependencies are resolved in this order, which differs from the constructor's argument order
        val application: Application = scope.androidApplication()
        // Each local's declared type is what selects the Koin definition, so these lookups can be
        // reordered freely; only the argument list below must match the constructor.
        val localStorageRepository: LocalStorageRepository = scope.get(qualifier = null, parameters = null)
        val settingsManager: SettingsManager = scope.get(qualifier = null, parameters = null)
        val loadDataFromFilesUseCase: LoadDataFromFilesUseCase = scope.get(qualifier = null, parameters = null)
        val networkManager: NetworkManager = scope.get(qualifier = null, parameters = null)
        val yandexDiskRepository: YandexDiskRepository = scope.get(qualifier = null, parameters = null)
        // Resolution order only shows where a definition has creation side effects, because every
        // instance already exists before this constructor runs.
        return LoadDataFromYandexDiskUseCase(
            application, settingsManager,
            localStorageRepository, loadDataFromFilesUseCase,
            networkManager,
            yandexDiskRepository
        )
    }
}
