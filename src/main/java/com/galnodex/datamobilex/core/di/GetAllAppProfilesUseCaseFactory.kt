/*
 * Supplies Koin with a GetAllAppProfilesUseCase wired to the AppProfilesManager found in the
 * requesting scope, ignoring any call parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.GetAllAppProfilesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAllAppProfilesUseCaseFactory : (Scope, ParametersHolder) -> GetAllAppProfilesUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): GetAllAppProfilesUseCase {
        // A new use case is made per call, while the manager's lifetime is set by its own
        // definition.
        return GetAllAppProfilesUseCase(
            scope.get(AppProfilesManager::class, null, null),
        )
    }

}
