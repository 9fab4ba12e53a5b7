package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [YandexDiskRepository].
 * This factory-built repository provides interface for performing operations with Yandex Disk files.
 *
 * @property injectedSettingsManager Injected settings manager for storing app settings.
 */
internal object YandexDiskRepositoryDefinition: Function2<Scope, ParametersHolder, YandexDiskRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : YandexDiskRepository {
        // The repository receives the settings manager resolved from this scope; Koin throws if
        // SettingsManager has no definition, so this depends on it being registered.
        val injectedSettingsManager = scope.get<SettingsManager>()

        return YandexDiskRepositoryImpl(
            settingsManager = injectedSettingsManager,
        ) as YandexDiskRepository
    }
}
