/*
 * Resolves the DocsRepository from the Koin scope and wraps it in a new
 * GetDocCountForEveryStateUseCase on every invocation.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.GetDocCountForEveryStateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocCountForEveryStateUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocCountForEveryStateUseCase> {
    /**
     * Nothing is cached in this object, so two invocations give two separate use case instances.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocCountForEveryStateUseCase =
        GetDocCountForEveryStateUseCase(
            scope.get<DocsRepository>(),
        )
}
