/*
 * Builds a GetChildDocsByArtUseCase from the docs and doc details repositories, resolved by type
 * in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.GetChildDocsByArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetChildDocsByArtUseCaseDefinition : Function2<Scope, ParametersHolder, GetChildDocsByArtUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetChildDocsByArtUseCase {
        // Both repositories come from the scope passed to invoke, so the use case uses the
        // instances that scope provides.
        return GetChildDocsByArtUseCase(
            docsRepository = scope.get<DocsRepository>(),
            docDetailsRepository = scope.get<DocDetailsRepository>()
        )
    }
}
