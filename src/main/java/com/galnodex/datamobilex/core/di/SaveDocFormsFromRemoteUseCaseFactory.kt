/*
 * Builds a SaveDocFormsFromRemoteUseCase whose DocFormsRepository comes from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveDocFormsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveDocFormsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveDocFormsFromRemoteUseCase> {
    /**
     * The lookup uses the default binding of DocFormsRepository and ignores any parameters given
     * at injection time. An unresolvable repository throws before the use case exists.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SaveDocFormsFromRemoteUseCase = SaveDocFormsFromRemoteUseCase(
        docFormsRepository = scope.get(
            clazz = DocFormsRepository::class,
            qualifier = null,
            parameters = null
        )
    )
}
