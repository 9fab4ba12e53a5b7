/*
 * Builds the CellsRemoteRepository for Koin from three dependencies drawn out of the requesting
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CellsRemoteRepositoryDefinition :
    Function2<Scope, ParametersHolder, CellsRemoteRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CellsRemoteRepository {
        // Each get() takes its type from the matching constructor parameter, so the three lookups
        // may resolve different definitions.
        return CellsRemoteRepositoryImpl(scope.get(), scope.get(), scope.get())
    }
}
