/*
 * Supplies Koin with a way to build DocCheckNewArtUseCase. The object is itself the definition
 * function, so the container calls invoke with the current scope whenever it needs an instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckNewArtUseCaseFactory : (Scope, ParametersHolder) -> DocCheckNewArtUseCase {
    /**
     * scope.get() infers each requested type from the named constructor parameter it fills.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocCheckNewArtUseCase =
        DocCheckNewArtUseCase(
            licenseProvider = scope.get(), // LicenseProvider
            userRightsProvider = scope.get(), // UserRightsProvider
            settingsManager = scope.get() // SettingsManager
        )
}
