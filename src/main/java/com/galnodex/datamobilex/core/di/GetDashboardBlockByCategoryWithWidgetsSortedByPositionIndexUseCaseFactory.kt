/*
 * Constructs a GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase for Koin, with
 * its single dependency, a DashboardBlockWithWidgetsRepository, resolved from the requesting
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a stateless object, a single instance can back the definition without keeping any scope
 * between calls.
 */
internal object GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase> {
    /**
     * The null qualifier and null parameters pick the plain repository binding, and the incoming
     * ParametersHolder is not forwarded.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase =
        GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase(
            dashboardBlockWithWidgetsRepository = scope.get(
                clazz = DashboardBlockWithWidgetsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
