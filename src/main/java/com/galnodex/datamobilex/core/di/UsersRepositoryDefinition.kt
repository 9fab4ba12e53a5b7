/*
 * Builds UsersRepository for Koin by handing the AppDatabaseSource resolved from the scope to
 * UsersRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.UsersRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a stateless object in Koin's definition shape, with a scope and parameters in and a
 * repository out, one instance can be invoked any number of times.
 */
internal object UsersRepositoryDefinition : Function2<Scope, ParametersHolder, UsersRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UsersRepository {
        return UsersRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
