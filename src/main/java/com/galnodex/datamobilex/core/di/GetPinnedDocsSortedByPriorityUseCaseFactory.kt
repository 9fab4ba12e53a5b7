/*
 * Supplies GetPinnedDocsSortedByPriorityUseCase to Koin, constructed around the DocsRepository
 * from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetPinnedDocsSortedByPriorityUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetPinnedDocsSortedByPriorityUseCaseFactory :
    (Scope, ParametersHolder) -> GetPinnedDocsSortedByPriorityUseCase {

    /**
     * Each call resolves the repository and returns a new use case; sharing of the repository
     * depends on how the scope defines it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetPinnedDocsSortedByPriorityUseCase =
        GetPinnedDocsSortedByPriorityUseCase(
            scope.get<DocsRepository>(),
        )
}
