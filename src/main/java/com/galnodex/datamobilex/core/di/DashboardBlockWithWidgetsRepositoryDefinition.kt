/*
 * Assembles DashboardBlockWithWidgetsRepositoryImpl from the database source and the separate
 * block and widget repositories, all taken from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DashboardBlockWithWidgetsRepositoryDefinition : Function2<Scope, ParametersHolder, DashboardBlockWithWidgetsRepository> {
    /**
     * The block and widget repositories are resolved by the constructor's parameter types, so both
     * must be resolvable in the scope when this runs; the parameters argument is unused.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DashboardBlockWithWidgetsRepository = DashboardBlockWithWidgetsRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
        dashboardBlockRepository = scope.get(),
        dashboardWidgetRepository = scope.get()
    )
}
