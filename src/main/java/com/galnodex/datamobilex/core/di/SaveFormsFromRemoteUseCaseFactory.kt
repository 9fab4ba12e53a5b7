/*
 * Wires a SaveFormsFromRemoteUseCase to the FormsRepository registered in the calling Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveFormsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveFormsFromRemoteUseCase> {
    /**
     * Each invocation performs a fresh lookup and constructs a new use case. The ParametersHolder
     * is accepted only to fit the definition signature.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveFormsFromRemoteUseCase =
        SaveFormsFromRemoteUseCase(
            formsRepository = scope.get(
                clazz = FormsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
