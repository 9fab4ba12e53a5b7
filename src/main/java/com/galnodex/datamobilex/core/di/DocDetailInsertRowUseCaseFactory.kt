/*
 * Wires DocDetailInsertRowUseCase, the widest factory here. It takes repositories, logging,
 * settings, network and remote-exchange services, a marking locator and several other use cases
 * from the Koin scope. All of them must be resolvable from the scope before this use case can be
 * created.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailInsertRowUseCaseFactory : (Scope, ParametersHolder) -> DocDetailInsertRowUseCase {
    /**
     * All thirteen arguments come from scope.get(). The insert-log and remote-write use cases
     * requested here are types that factories in this package build, so resolving this one also
     * builds those whenever they are not already available.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailInsertRowUseCase =
        DocDetailInsertRowUseCase(
            docDetailsRepository = scope.get(), // DocDetailsRepository
            docFormRowAttributesRepository = scope.get(), // DocFormRowAttributesRepository
            logger = scope.get(), // Logger
            settingsManager = scope.get(), // SettingsManager
            docDetailDeleteLeftTaskQtyUseCase = scope.get(), // DocDetailDeleteLeftTaskQtyUseCase
            docDetailInsertLogUseCase = scope.get(), // DocDetailInsertLogUseCase
            docDetailInsertLogMarkingUseCase = scope.get(), // DocDetailInsertLogMarkingUseCase
            networkManager = scope.get(), // NetworkManager
            remoteExchangeProvider = scope.get(), // RemoteExchangeProvider
            sendToServerNotSentRowsUseCase = scope.get(), // DocDetailSendToServerNotSentRowsUseCase
            docRemoteWriteRecUseCase = scope.get(), // DocRemoteWriteRecUseCase
            markingLocator = scope.get(), // MarkingLocator
            insertKitLogIfNotExistUseCase = scope.get() // DocInsertKitLogIfNotExistUseCase
        )
}
