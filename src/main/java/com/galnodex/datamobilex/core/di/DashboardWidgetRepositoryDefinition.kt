/*
 * Supplies DashboardWidgetRepositoryImpl with the AppDatabaseSource looked up in the Koin scope;
 * the parameters holder is not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Asking for AppDatabaseSource by class makes that class the lookup key, rather than the type of
 * the constructor parameter.
 */
internal object DashboardWidgetRepositoryDefinition : Function2<Scope, ParametersHolder, DashboardWidgetRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DashboardWidgetRepository = DashboardWidgetRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
