package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.OnDocScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SaveDocFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: OnDocScanUseCaseFactory
 *
 * This is a top-level Kotlin object (singleton) implementing `Function2<Scope, ParametersHolder, OnDocScanUseCase>`,
 * allowing Koin to treat it as a function for dependency provision.
 *
 * When Koin needs to supply an instance of `OnDocScanUseCase`, it invokes `invoke`,
 * passing the current `Scope`. Here we resolve all of the constructor dependencies
 * from that scope, then instantiate and return `OnDocScanUseCase`.
 */
internal object OnDocScanUseCaseFactory :
    Function2<Scope, ParametersHolder, OnDocScanUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): OnDocScanUseCase {
        val remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
        val settingsManager = scope.get<SettingsManager>()
        // Resolving SaveDocFromRemoteUseCase from the scope also resolves its own chain of
        // dependencies. This factory fails if any link in that chain has no binding.
        val saveDocFromRemoteUseCase = scope.get<SaveDocFromRemoteUseCase>()
        val logger = scope.get<Logger>()

        // Arguments follow the constructor's positional order, which here matches the lookup order
        // above.
        return OnDocScanUseCase(
            remoteExchangeProvider,
            settingsManager,
            saveDocFromRemoteUseCase,
            logger
        )
    }
}
