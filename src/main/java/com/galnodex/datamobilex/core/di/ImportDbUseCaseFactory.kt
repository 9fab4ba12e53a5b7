/*
 * Builds an ImportDbUseCase from the database source and local storage resolved in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.db.ImportDbUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ImportDbUseCaseFactory : (Scope, ParametersHolder) -> ImportDbUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ImportDbUseCase {
        // Takes the same database source and local storage as ExportDbUseCaseFactory, but neither
        // the Android context nor the settings manager.
        return ImportDbUseCase(
            scope.get<AppDatabaseSource>(),
            scope.get<LocalStorageRepository>()
        )
    }
}
