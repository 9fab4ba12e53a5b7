/*
 * Hands Koin a GetCompletedDocsByTemplateUseCase that works through the DocsRepository taken from
 * the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsByTemplateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory для создания GetCompletedDocsByTemplateUseCase
 */
object GetCompletedDocsByTemplateUseCaseFactory : (Scope, ParametersHolder) -> GetCompletedDocsByTemplateUseCase {
    
    /**
     * Each call resolves the repository and wraps it in a new use case; a missing repository
     * definition makes the whole resolution fail.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCompletedDocsByTemplateUseCase =
        GetCompletedDocsByTemplateUseCase(
            scope.get<DocsRepository>()
        )
}
