/*
 * Provides Koin with a GetLastDocsSortedByPriorityUseCase built on the DocsRepository resolved
 * from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetLastDocsSortedByPriorityUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetLastDocsSortedByPriorityUseCaseFactory : (Scope, ParametersHolder) -> GetLastDocsSortedByPriorityUseCase {

    /**
     * Every invocation yields a separate use case, though the repository inside may be shared,
     * depending on its scope definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetLastDocsSortedByPriorityUseCase =
        GetLastDocsSortedByPriorityUseCase(
            scope.get<DocsRepository>(),
        )
}
