package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [FTPRepository].
 * This factory-built repository provides interface for performing operations with FTP files.
 *
 * @property injectedSettingsManager Injected settings manager for storing app settings.
 */
internal object FTPRepositoryDefinition: Function2<Scope, ParametersHolder, FTPRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : FTPRepository {
        val injectedSettingsManager = scope.get<SettingsManager>()

        // The concrete FTPRepository class is both the built type and the declared return type, so
        // no cast is needed here, unlike the other definitions.
        return FTPRepository(
            settingsManager = injectedSettingsManager,
        )
    }
}
