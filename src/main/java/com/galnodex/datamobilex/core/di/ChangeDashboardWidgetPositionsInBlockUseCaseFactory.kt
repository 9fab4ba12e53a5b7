/*
 * Creates ChangeDashboardWidgetPositionsInBlockUseCase instances for Koin, injecting the dashboard
 * block repository found in the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.ChangeDashboardWidgetPositionsInBlockUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements the Koin definition function type directly, so the object itself serves as the
 * definition.
 */
object ChangeDashboardWidgetPositionsInBlockUseCaseFactory : (Scope, ParametersHolder) -> ChangeDashboardWidgetPositionsInBlockUseCase {

    /**
     * Every invocation constructs a separate use case around the resolved repository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChangeDashboardWidgetPositionsInBlockUseCase =
        ChangeDashboardWidgetPositionsInBlockUseCase(
            scope.get<DashboardBlockWithWidgetsRepository>(),
        )
}
