/*
 * Builds DocVerifyDocDetailQtyUseCase for Koin from the settings manager, license provider,
 * document-details repository and DocVerifyDocDetailQtyForKmUseCase, all taken from the scope.
 * DocCheckScannedDetailUseCaseFactory in turn asks the scope for this type, so this definition
 * must be resolvable whenever that one is built.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocVerifyDocDetailQtyUseCaseFactory : Function2<Scope, ParametersHolder, DocVerifyDocDetailQtyUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocVerifyDocDetailQtyUseCase =
        DocVerifyDocDetailQtyUseCase(
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            docDetailsRepository = scope.get(),
            docVerifyDocDetailQtyForKmUseCase = scope.get(),
        )
}
