/*
 * Builds a CheckDefaultDashboardBlocksUseCase from two dashboard repositories resolved in the
 * calling Koin scope. The object has Koin's definition shape, Function2<Scope, ParametersHolder,
 * T>.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.CheckDefaultDashboardBlocksUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckDefaultDashboardBlocksUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckDefaultDashboardBlocksUseCase> {
    /**
     * Named arguments are evaluated in the order written, so DashboardBlockWithWidgetsRepository
     * is resolved before DashboardBlockRepository, and a missing first definition stops the call
     * before the second lookup. The parameters argument is never read.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckDefaultDashboardBlocksUseCase = CheckDefaultDashboardBlocksUseCase(
        dashboardBlockWithWidgetsRepository = scope.get(
            clazz = DashboardBlockWithWidgetsRepository::class,
            qualifier = null,
            parameters = null
        ),
        dashboardBlockRepository = scope.get(
            clazz = DashboardBlockRepository::class,
            qualifier = null,
            parameters = null
        )
    )
}
