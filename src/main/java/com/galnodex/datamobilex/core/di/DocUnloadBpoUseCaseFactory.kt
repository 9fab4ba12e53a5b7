/*
 * Creates a DocUnloadBpoUseCase wired to the unload repository and SettingsManager found in the
 * calling Koin scope, and returns a fresh object on every invocation.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadBpoUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocUnloadBpoUseCaseFactory : Function2<Scope, ParametersHolder, DocUnloadBpoUseCase> {
    /**
     * Lookups run in argument order, so if the repository cannot be resolved, Koin throws before
     * SettingsManager is requested.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocUnloadBpoUseCase =
        DocUnloadBpoUseCase(
            bpoUnloadArtsRepository = scope.get<BpoUnloadArtsRepository>(),
            settingsManager = scope.get<SettingsManager>(),
        )
}
