/*
 * Builds a DocDetailDeletePositionUseCase for Koin, resolving all five constructor dependencies
 * from the given scope, one of them another use case; each invoke call constructs a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailDeletePositionUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailDeletePositionUseCase {
    /**
     * Each scope.get() infers its type from the named constructor parameter, so a missing
     * definition for any of them makes Koin fail here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailDeletePositionUseCase =
        DocDetailDeletePositionUseCase(
            docDetailsRepository = scope.get(),
            remoteExchangeProvider = scope.get(),
            markingLocator = scope.get(),
            settingsManager = scope.get(),
            fillAttributesInLogIfNeedUseCase = scope.get()
        )
}
