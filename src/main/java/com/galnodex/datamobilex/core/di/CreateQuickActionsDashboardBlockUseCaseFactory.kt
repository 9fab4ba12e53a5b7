/*
 * Supplies Koin with a CreateQuickActionsDashboardBlockUseCase built around the dashboard
 * block-with-widgets repository resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.CreateQuickActionsDashboardBlockUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a Function2 of scope and parameters, this singleton object has the shape of a Koin definition
 * lambda, and each invocation constructs a fresh use case.
 */
internal object CreateQuickActionsDashboardBlockUseCaseFactory :
    Function2<Scope, ParametersHolder, CreateQuickActionsDashboardBlockUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CreateQuickActionsDashboardBlockUseCase =
        CreateQuickActionsDashboardBlockUseCase(
            scope.get<DashboardBlockWithWidgetsRepository>(),
        )
}
