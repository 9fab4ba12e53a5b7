/*
 * Builds GetNewDocsSortedByCreatedTimeAndPriorityUseCase for Koin, giving it the DocsRepository
 * held by the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetNewDocsSortedByCreatedTimeAndPriorityUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetNewDocsSortedByCreatedTimeAndPriorityUseCaseFactory :
    (Scope, ParametersHolder) -> GetNewDocsSortedByCreatedTimeAndPriorityUseCase {

    /**
     * A fresh use case is created on each resolution; the repository lookup fails if the scope has
     * no DocsRepository definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetNewDocsSortedByCreatedTimeAndPriorityUseCase =
        GetNewDocsSortedByCreatedTimeAndPriorityUseCase(
            scope.get<DocsRepository>(),
        )
}
