/*
 * Constructs DeleteWidgetFromBlockByIdUseCase for Koin, passing it the dashboard block repository
 * taken from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.DeleteWidgetFromBlockByIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeleteWidgetFromBlockByIdUseCaseFactory : (Scope, ParametersHolder) -> DeleteWidgetFromBlockByIdUseCase {

    /**
     * The repository is resolved on each call, so the use case gets whatever instance the scope
     * provides at that moment.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteWidgetFromBlockByIdUseCase =
        DeleteWidgetFromBlockByIdUseCase(
            scope.get<DashboardBlockWithWidgetsRepository>(),
        )
}
