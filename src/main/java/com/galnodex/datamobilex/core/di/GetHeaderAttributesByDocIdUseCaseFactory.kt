/*
 * Builds a GetHeaderAttributesByDocIdUseCase by resolving a DocFormHeaderAttributesRepository from
 * the Koin scope and ignoring any parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetHeaderAttributesByDocIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetHeaderAttributesByDocIdUseCaseFactory : Function2<Scope, ParametersHolder, GetHeaderAttributesByDocIdUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetHeaderAttributesByDocIdUseCase {
        // This is the same repository type the attribute-value factory takes as its first
        // argument.
        return GetHeaderAttributesByDocIdUseCase(
            scope.get<DocFormHeaderAttributesRepository>()
        )
    }
}
