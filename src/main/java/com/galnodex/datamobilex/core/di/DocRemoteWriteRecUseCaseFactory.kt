/*
 * Builds DocRemoteWriteRecUseCase for Koin from the doc-details repository, settings, remote
 * exchange provider, logger and a use case for filling attributes in the log.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocRemoteWriteRecUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocRemoteWriteRecUseCaseFactory :
    (Scope, ParametersHolder) -> DocRemoteWriteRecUseCase {
    /**
     * Every argument is looked up by type, so a single missing binding aborts the whole
     * construction with a Koin resolution error.
     */
    override fun invoke(
        scope: Scope, params: ParametersHolder
    ): DocRemoteWriteRecUseCase =
        DocRemoteWriteRecUseCase(
            docDetailsRepository = scope.get(),
            settingsManager = scope.get(),
            remoteExchangeProvider = scope.get(),
            logger = scope.get(),
            fillAttributesInLogIfNeedUseCase = scope.get(),
        )
}
