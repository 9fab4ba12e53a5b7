/*
 * Provides the database-backed FastAccessRepository from the data.db package to Koin, built on the
 * scope's AppDatabaseSource.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.data.db.FastAccessRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FastAccessRepositoryDefinition :
    Function2<Scope, ParametersHolder, FastAccessRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FastAccessRepository {
        // This is the database implementation; the remote FastAccessRepository in data.remote.soap
        // shares the simple name, and the imports here select the data.db one.
        return FastAccessRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
