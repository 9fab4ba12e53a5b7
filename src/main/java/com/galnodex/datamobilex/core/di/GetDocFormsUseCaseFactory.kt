/*
 * Supplies Koin with a GetDocFormsUseCase backed by the DocFormsRepository resolved from the
 * requesting scope. The parameters holder is not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFormsUseCaseFactory : (Scope, ParametersHolder) -> GetDocFormsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocFormsUseCase {
        // Fails with a Koin error when no DocFormsRepository is defined.
        return GetDocFormsUseCase(
            scope.get(DocFormsRepository::class, null, null),
        )
    }

}
