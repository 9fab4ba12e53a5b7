/*
 * Gives Koin a CellsRepository in the form of a CellsRepositoryImpl over the AppDatabaseSource
 * that the scope provides.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.CellsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CellsRepositoryDefinition : Function2<Scope, ParametersHolder, CellsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CellsRepository {
        // An AppDatabaseSource must be resolvable from this scope when a CellsRepository is
        // requested, or Koin throws.
        return CellsRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
