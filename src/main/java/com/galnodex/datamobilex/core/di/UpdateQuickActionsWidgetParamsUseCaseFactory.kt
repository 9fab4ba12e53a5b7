/*
 * Gives Koin a way to build UpdateQuickActionsWidgetParamsUseCase from the
 * DashboardWidgetRepository in the scope, producing a fresh use case on every invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateQuickActionsWidgetParamsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because this is a Kotlin object, the factory itself is created once and reused, while each use
 * case it produces is new.
 */
internal object UpdateQuickActionsWidgetParamsUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateQuickActionsWidgetParamsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateQuickActionsWidgetParamsUseCase =
        UpdateQuickActionsWidgetParamsUseCase(
            scope.get<DashboardWidgetRepository>(),
        )
}
