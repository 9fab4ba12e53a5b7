package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.pack.VerifyPackOnServerUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для VerifyPackOnServerUseCase.
 */
internal val VerifyPackOnServerUseCaseFactory: Function2<Scope, ParametersHolder, VerifyPackOnServerUseCase> = { scope, _ ->
    val manager = scope.get<SettingsManager>()
    val logger = scope.get<Logger>()
    val provider = scope.get<RemoteExchangeProvider>()
    VerifyPackOnServerUseCase(
        logger,
        manager,
        provider
    )
}
