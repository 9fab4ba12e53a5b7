/*
 * Builds the units repository for Koin from the database source in the scope, and returns it as
 * the UnitsRepository interface.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UnitsRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition, build units repository with dependencies
 */
internal object UnitsRepositoryDefinition : (Scope, ParametersHolder) -> UnitsRepository {
    /**
     * Declaring UnitsRepository as the return type keeps UnitsRepositoryImpl out of callers' view.
     * An unresolvable AppDatabaseSource makes scope.get throw, and nothing is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): UnitsRepository = UnitsRepositoryImpl(
        databaseSource = scope.get<AppDatabaseSource>()
    )
}
