/*
 * Creates UpdateDocFilterRecordsForTemplateUseCase around the DocFilterRepository from the Koin
 * scope; the same repository type also feeds GetDocFilterByDocIdOrTemplateIdUseCaseFactory, and
 * whether both get one instance depends on its Koin definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.UpdateDocFilterRecordsForTemplateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateDocFilterRecordsForTemplateUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateDocFilterRecordsForTemplateUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateDocFilterRecordsForTemplateUseCase =
        UpdateDocFilterRecordsForTemplateUseCase(
            scope.get<DocFilterRepository>(),
        )
}
