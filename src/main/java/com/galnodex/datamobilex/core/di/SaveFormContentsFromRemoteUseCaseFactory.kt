/*
 * Creates a SaveFormContentsFromRemoteUseCase backed by the FormContentsRepository available in
 * the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormContentsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveFormContentsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveFormContentsFromRemoteUseCase> {
    /**
     * The resolved FormContentsRepository is passed under the constructor name
     * formsContentsRepository. No qualifier or parameters are used, so only an unqualified binding
     * matches.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SaveFormContentsFromRemoteUseCase = SaveFormContentsFromRemoteUseCase(
        formsContentsRepository = scope.get(
            clazz = FormContentsRepository::class,
            qualifier = null,
            parameters = null
        )
    )
}
