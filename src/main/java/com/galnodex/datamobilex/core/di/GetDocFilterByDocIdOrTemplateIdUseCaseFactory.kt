/*
 * Wires GetDocFilterByDocIdOrTemplateIdUseCase to three repositories fetched from the Koin scope:
 * doc filters, doc forms and doc form row attributes.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFilterByDocIdOrTemplateIdUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocFilterByDocIdOrTemplateIdUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocFilterByDocIdOrTemplateIdUseCase =
        GetDocFilterByDocIdOrTemplateIdUseCase(
            scope.get<DocFilterRepository>(),
            scope.get<DocFormsRepository>(),
            scope.get<DocFormRowAttributesRepository>(),
        )
}
