/*
 * Supplies Koin with a DashboardBlockRepositoryImpl backed by the AppDatabaseSource found in the
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements Function2 over Scope and ParametersHolder, the same shape as a Koin definition
 * lambda, so the object itself can act as the factory.
 */
internal object DashboardBlockRepositoryDefinition : Function2<Scope, ParametersHolder, DashboardBlockRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DashboardBlockRepository = DashboardBlockRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
