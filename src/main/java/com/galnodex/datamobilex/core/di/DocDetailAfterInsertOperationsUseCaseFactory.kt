/*
 * Builds DocDetailAfterInsertOperationsUseCase from the Koin scope, handing it settings plus the
 * doc-details and packs repositories.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailAfterInsertOperationsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailAfterInsertOperationsUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailAfterInsertOperationsUseCase {
    /**
     * Each argument is resolved by the type of its constructor parameter. A binding missing from
     * the scope makes Koin throw here, when this use case is requested.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailAfterInsertOperationsUseCase =
        DocDetailAfterInsertOperationsUseCase(
            settingsManager = scope.get(), // SettingsManager
            docDetailsRepository = scope.get(), // DocDetailsRepository
            packsRepository = scope.get() // PacksRepository
        )
}
