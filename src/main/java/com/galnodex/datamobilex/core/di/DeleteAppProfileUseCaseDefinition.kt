/*
 * Builds a DeleteAppProfileUseCase around the AppProfilesManager held by the Koin scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.DeleteAppProfileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteAppProfileUseCaseDefinition: Function2<Scope, ParametersHolder, DeleteAppProfileUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteAppProfileUseCase {
        // Each run of this definition asks the scope for the manager, and the use case gets
        // whatever instance Koin returns.
        return DeleteAppProfileUseCase(
            appProfilesManager = scope.get<AppProfilesManager>()
        )
    }
}
