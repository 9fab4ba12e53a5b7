/*
 * Builds an AddWidgetToDashboardBlockByTypeUseCase for Koin, handing it the
 * DashboardBlockWithWidgetsRepository resolved from the scope passed in at resolution time.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.AddWidgetToDashboardBlockByTypeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As an object of the Koin definition function type, it is one stateless instance that can be
 * called wherever a definition lambda is expected.
 */
object AddWidgetToDashboardBlockByTypeUseCaseFactory : (Scope, ParametersHolder) -> AddWidgetToDashboardBlockByTypeUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): AddWidgetToDashboardBlockByTypeUseCase =
        AddWidgetToDashboardBlockByTypeUseCase(
            scope.get<DashboardBlockWithWidgetsRepository>(),
        )
}
