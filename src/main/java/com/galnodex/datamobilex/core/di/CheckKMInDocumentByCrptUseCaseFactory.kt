/*
 * Builds a CheckKMInDocumentByCrptUseCase for the Koin container, taking each of its three
 * collaborators from the resolving scope by the type of the matching constructor parameter.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.crpt.CheckKMInDocumentByCrptUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckKMInDocumentByCrptUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckKMInDocumentByCrptUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        CheckKMInDocumentByCrptUseCase(
            checkBarcodeByCrptUseCase = scope.get(),
            settingsManager = scope.get(),
            crptStringsProvider = scope.get()
        )
}
