/*
 * Turns a Koin scope into a GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase by
 * looking up the DashboardBlockWithWidgetsRepository it needs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase> {
    /**
     * The category, id and list dashboard factories ask for the same repository class, so each
     * receives whatever instance the scope returns for that class. The lookup fails with a Koin
     * error if no definition exists.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase =
        GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase(
            dashboardBlockWithWidgetsRepository = scope.get(
                clazz = DashboardBlockWithWidgetsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
