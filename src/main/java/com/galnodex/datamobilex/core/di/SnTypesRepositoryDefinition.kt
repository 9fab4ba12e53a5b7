/*
 * Provides SnTypesRepository to Koin, backed by an SnTypesRepositoryImpl built on the scope's
 * AppDatabaseSource.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.SnTypesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SnTypesRepositoryDefinition : Function2<Scope, ParametersHolder, SnTypesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SnTypesRepository {
        // Koin's get throws if AppDatabaseSource cannot be resolved from this scope, so that
        // binding must be reachable wherever this definition is used.
        return SnTypesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
