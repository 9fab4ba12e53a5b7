/*
 * Creates ArtsRepositoryImpl from dependencies resolved in the Koin scope, with the database
 * source looked up by its AppDatabaseSource class.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.ArtsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArtsRepositoryDefinition : Function2<Scope, ParametersHolder, ArtsRepository> {
    /**
     * Parameters are ignored, and every call builds a new instance; if a dependency cannot be
     * resolved, scope.get throws.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ArtsRepository = ArtsRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
        localStorageRepository = scope.get()
    )
}
