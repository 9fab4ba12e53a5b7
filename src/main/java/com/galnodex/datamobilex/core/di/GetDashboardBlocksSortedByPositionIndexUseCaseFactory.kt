/*
 * Produces a GetDashboardBlocksSortedByPositionIndexUseCase for dependency injection, resolving
 * its DashboardBlockWithWidgetsRepository through the scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlocksSortedByPositionIndexUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDashboardBlocksSortedByPositionIndexUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDashboardBlocksSortedByPositionIndexUseCase> {
    /**
     * Takes no runtime input: the ParametersHolder argument exists only to fit the Function2
     * shape, and the repository is fetched without a qualifier or parameters.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDashboardBlocksSortedByPositionIndexUseCase =
        GetDashboardBlocksSortedByPositionIndexUseCase(
            dashboardBlockWithWidgetsRepository = scope.get(
                clazz = DashboardBlockWithWidgetsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
