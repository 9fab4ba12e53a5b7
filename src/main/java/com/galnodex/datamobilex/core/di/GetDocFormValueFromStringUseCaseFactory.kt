/*
 * Builds a GetDocFormValueFromStringUseCase by resolving a FormContentsRepository from the Koin
 * scope. The attribute-value factory in this package depends on its result.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFormValueFromStringUseCaseFactory : Function2<Scope, ParametersHolder, GetDocFormValueFromStringUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocFormValueFromStringUseCase {
        return GetDocFormValueFromStringUseCase(
            scope.get<FormContentsRepository>(),
        )
    }
}
