/*
 * Supplies Koin with a CheckAppProfileNameUseCase wired to an AppProfilesManager taken from the
 * requesting scope. The passed parameters go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.CheckAppProfileNameUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAppProfileNameUseCaseFactory : (Scope, ParametersHolder) -> CheckAppProfileNameUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckAppProfileNameUseCase {
        // Every call constructs a fresh use case around whatever instance the scope returns.
        return CheckAppProfileNameUseCase(
            scope.get(AppProfilesManager::class, null, null),
        )
    }

}
