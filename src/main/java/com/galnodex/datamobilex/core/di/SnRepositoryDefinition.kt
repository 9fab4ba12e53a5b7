/*
 * Creates SnRepository for Koin by resolving AppDatabaseSource from the scope and passing it to
 * SnRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.db.SnRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SnRepositoryDefinition : Function2<Scope, ParametersHolder, SnRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SnRepository {
        // The declared return type is the SnRepository interface, so consumers that resolve it see
        // only that contract and not SnRepositoryImpl.
        return SnRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
