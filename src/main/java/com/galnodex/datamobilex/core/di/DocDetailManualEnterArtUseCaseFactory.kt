/*
 * Builds a DocDetailManualEnterArtUseCase for Koin from five dependencies resolved from the scope,
 * including two repositories and another use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailManualEnterArtUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailManualEnterArtUseCase {
    /**
     * Named arguments keep each scope.get() tied to its parameter's type, so reordering the
     * constructor parameters needs no change here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailManualEnterArtUseCase =
        DocDetailManualEnterArtUseCase(
            artsRepository = scope.get(),
            barcodesRepository = scope.get(),
            licenseProvider = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            settingsManager = scope.get()
        )
}
