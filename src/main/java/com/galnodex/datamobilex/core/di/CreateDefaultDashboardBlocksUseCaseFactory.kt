/*
 * Creates a CreateDefaultDashboardBlocksUseCase for Koin, handing it the
 * DashboardBlockWithWidgetsRepository found in the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.CreateDefaultDashboardBlocksUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateDefaultDashboardBlocksUseCaseFactory :
    Function2<Scope, ParametersHolder, CreateDefaultDashboardBlocksUseCase> {
    /**
     * Each call builds a new use case. The null qualifier selects the unqualified repository
     * definition, and Koin throws if none can be reached from the scope. Caller parameters are
     * ignored.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CreateDefaultDashboardBlocksUseCase = CreateDefaultDashboardBlocksUseCase(
        dashboardBlockWithWidgetsRepository = scope.get(
            clazz = DashboardBlockWithWidgetsRepository::class,
            qualifier = null,
            parameters = null
        )
    )
}
