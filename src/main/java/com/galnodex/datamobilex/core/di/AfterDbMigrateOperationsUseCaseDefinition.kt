/*
 * Builds an AfterDbMigrateOperationsUseCase by resolving its two dashboard-block use cases from
 * the Koin scope passed in, in the shape of a Koin definition (Scope plus ParametersHolder to
 * instance).
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.AfterDbMigrateOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.CreateDefaultDashboardBlocksUseCase
import com.galnodex.datamobilex.domain.interactors.CreateQuickActionsDashboardBlockUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AfterDbMigrateOperationsUseCaseDefinition: Function2<Scope, ParametersHolder, AfterDbMigrateOperationsUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AfterDbMigrateOperationsUseCase {
        // If either use case type has no definition in the scope, Koin throws and nothing is
        // built.
        return AfterDbMigrateOperationsUseCase(
            createDefaultDashboardBlocksUseCase = scope.get<CreateDefaultDashboardBlocksUseCase>(),
            createQuickActionsDashboardBlockUseCase = scope.get<CreateQuickActionsDashboardBlockUseCase>()
        )
    }
}
