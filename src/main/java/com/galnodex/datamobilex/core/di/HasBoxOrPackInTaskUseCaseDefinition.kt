/*
 * Builds a HasBoxOrPackInTaskUseCase whose single dependency is the doc details repository from
 * the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.HasBoxOrPackInTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HasBoxOrPackInTaskUseCaseDefinition: Function2<Scope, ParametersHolder, HasBoxOrPackInTaskUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HasBoxOrPackInTaskUseCase {
        // The repository is fetched from the scope again on each invoke call.
        return HasBoxOrPackInTaskUseCase(
            docDetailsRepository = scope.get<DocDetailsRepository>()
        )
    }
}
