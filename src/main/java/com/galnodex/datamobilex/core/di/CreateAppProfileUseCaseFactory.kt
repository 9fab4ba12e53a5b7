/*
 * Supplies Koin with a CreateAppProfileUseCase. Its only dependency, an AppProfilesManager, is
 * resolved from the requesting scope, and the parameters holder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.CreateAppProfileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateAppProfileUseCaseFactory : (Scope, ParametersHolder) -> CreateAppProfileUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): CreateAppProfileUseCase {
        // Resolution throws if the scope has no AppProfilesManager definition.
        return CreateAppProfileUseCase(
            scope.get(AppProfilesManager::class, null, null),
        )
    }

}
