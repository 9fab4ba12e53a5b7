/*
 * Builds a SetDocLocalUseCase for Koin with its single dependency, the docs repository, resolved
 * by type from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDocLocalUseCaseFactory : Function2<Scope, ParametersHolder, SetDocLocalUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): SetDocLocalUseCase {
        // Koin throws here if there is no unqualified DocsRepository binding.
        return SetDocLocalUseCase(
            scope.get(clazz = DocsRepository::class, null, null)
        )
    }
}
