/*
 * Koin definition function that assembles DocDetailInsertLogUseCase from the doc-details
 * repository, license provider and settings manager found in the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailInsertLogUseCaseFactory : (Scope, ParametersHolder) -> DocDetailInsertLogUseCase {
    /**
     * Named arguments keep this wiring independent of the constructor's parameter order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailInsertLogUseCase =
        DocDetailInsertLogUseCase(
            docDetailsRepository = scope.get(), // DocDetailsRepository
            licenseProvider = scope.get(), // LicenseProvider
            settingsManager = scope.get() // SettingsManager
        )
}
