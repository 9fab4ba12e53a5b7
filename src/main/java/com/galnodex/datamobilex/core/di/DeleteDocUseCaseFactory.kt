/*
 * Builds a DeleteDocUseCase for Koin, resolving settings, the remote exchange provider, nine
 * document repositories and the kit-log deletion use case from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteDocUseCaseFactory : (Scope, ParametersHolder) -> DeleteDocUseCase {
    /**
     * All eleven dependencies are resolved on each invocation, so every repository named here must
     * have a Koin definition or construction fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = DeleteDocUseCase(
        settingsManager = scope.get(),
        remoteExchangeProvider = scope.get(),
        docViewsRepository = scope.get(),
        docLabelsRepository = scope.get(),
        docFormsRepository = scope.get(),
        docFormHeaderAttributesRepository = scope.get(),
        docFormRowAttributesRepository = scope.get(),
        docDetailsRepository = scope.get(),
        selectiveCheckPackLogsRepository = scope.get(),
        docsRepository = scope.get(),
        deleteKitLogsByDocUseCase = scope.get()
    )
}
