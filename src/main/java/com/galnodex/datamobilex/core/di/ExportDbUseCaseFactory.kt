/*
 * Builds an ExportDbUseCase from the Android context plus the database source, local storage and
 * settings manager taken from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.db.ExportDbUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExportDbUseCaseFactory : (Scope, ParametersHolder) -> ExportDbUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExportDbUseCase {
        // androidContext() needs Koin to have been started with an Android context, otherwise it
        // throws; as the first argument it fails before any other dependency is resolved.
        return ExportDbUseCase(
            scope.androidContext(),
            scope.get<AppDatabaseSource>(),
            scope.get<LocalStorageRepository>(),
            scope.get<SettingsManager>()
        )
    }
}
