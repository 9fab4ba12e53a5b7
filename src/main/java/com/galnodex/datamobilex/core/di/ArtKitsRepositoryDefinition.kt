package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtKitsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [ArtKitsRepository].
 * This singleton repository provides interface for performing operations with art kits data.
 *
 * @property injectedDatabaseSource source providing access to working database. Registered into dependency tree.
 */
internal object ArtKitsRepositoryDefinition : Function2<Scope, ParametersHolder, ArtKitsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : ArtKitsRepository {
        // Koin throws here if nothing is registered for AppDatabaseSource, so this repository
        // cannot be resolved before that definition exists.
        val injectedDatabaseSource = scope.get<AppDatabaseSource>()

        // The cast is checked at runtime and throws ClassCastException if the resolved source is
        // not a DatabaseSource.
        return ArtKitsRepositoryImpl(
            databaseSource = injectedDatabaseSource as DatabaseSource,
        ) as ArtKitsRepository
    }
}
