/*
 * Koin definition for VerifyRowOnServerUseCase, giving it a logger, the settings manager and the
 * remote exchange provider from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VerifyRowOnServerUseCaseFactory : (Scope, ParametersHolder) -> VerifyRowOnServerUseCase {
    /**
     * DocDetailInsertRowUseCase requests the same remote exchange provider type from the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): VerifyRowOnServerUseCase =
        VerifyRowOnServerUseCase(
            logger = scope.get(), // Logger
            settingsManager = scope.get(), // SettingsManager
            remoteExchangeProvider = scope.get() // RemoteExchangeProvider
        )
}
