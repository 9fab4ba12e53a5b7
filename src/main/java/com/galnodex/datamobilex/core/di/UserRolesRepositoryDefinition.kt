/*
 * Supplies UserRolesRepository to Koin, wrapping the scope's AppDatabaseSource in
 * UserRolesRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UserRolesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserRolesRepositoryDefinition :
    Function2<Scope, ParametersHolder, UserRolesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserRolesRepository {
        // The source is passed through the named argument databaseSource, so this call binds to
        // that constructor parameter by name, not by position.
        return UserRolesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
