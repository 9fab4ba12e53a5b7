/*
 * Builds GetHintsByScreenUseCase for Koin by pulling three collaborators from the scope: the
 * resources provider, the settings manager and the license provider.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetHintsByScreenUseCaseFactory :
    Function2<Scope, ParametersHolder, GetHintsByScreenUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetHintsByScreenUseCase {
        // The order here is ResourcesProvider, SettingsManager, LicenseProvider, and it must match
        // the constructor; a missing definition for any of the three aborts creation with a Koin
        // resolution error.
        return GetHintsByScreenUseCase(scope.get(ResourcesProvider::class, null, null), scope.get(SettingsManager::class, null, null), scope.get(LicenseProvider::class, null, null))
    }
}
