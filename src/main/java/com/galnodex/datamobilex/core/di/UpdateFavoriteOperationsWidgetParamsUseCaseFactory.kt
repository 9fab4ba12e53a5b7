/*
 * Builds UpdateFavoriteOperationsWidgetParamsUseCase for Koin using DashboardWidgetRepository
 * rather than the DashboardBlockWithWidgetsRepository that the other dashboard factories resolve.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateFavoriteOperationsWidgetParamsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UpdateFavoriteOperationsWidgetParamsUseCaseFactory : (Scope, ParametersHolder) -> UpdateFavoriteOperationsWidgetParamsUseCase {

    /**
     * A fresh use case is made per call, and resolution fails if the scope has no
     * DashboardWidgetRepository definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateFavoriteOperationsWidgetParamsUseCase =
        UpdateFavoriteOperationsWidgetParamsUseCase(
            scope.get<DashboardWidgetRepository>(),
        )
}
