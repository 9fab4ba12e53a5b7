package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPartialUplUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanMarkingUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocProcessPartialUplUseCase.
 */
internal val DocProcessPartialUplUseCaseFactory: Function2<Scope, ParametersHolder, DocProcessPartialUplUseCase> = { scope, _ ->
    val manager = scope.get<SettingsManager>()
    val provider = scope.get<RemoteExchangeProvider>()
    val onArtScanMarkingUseCase = scope.get<OnArtScanMarkingUseCase>()
    DocProcessPartialUplUseCase(
        provider,
        manager,
        onArtScanMarkingUseCase
    )
}
