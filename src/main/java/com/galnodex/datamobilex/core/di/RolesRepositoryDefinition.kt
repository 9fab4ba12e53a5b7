/*
 * Creates RolesRepositoryImpl around the AppDatabaseSource obtained from the Koin scope; no other
 * dependencies or parameters are involved.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.RolesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RolesRepositoryDefinition : Function2<Scope, ParametersHolder, RolesRepository> {
    /**
     * If AppDatabaseSource cannot be resolved in the scope, the call fails inside scope.get before
     * anything is constructed.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): RolesRepository = RolesRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
