/*
 * Builds a fresh AfterUnloadOperationsUseCase for Koin by pulling its DocsRepository out of the
 * resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.AfterUnloadOperationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2<Scope, ParametersHolder, T> matches the shape of a Koin definition
 * lambda, so this object can be passed where a factory block is expected.
 */
internal object AfterUnloadOperationsUseCaseFactory : Function2<Scope, ParametersHolder,
    AfterUnloadOperationsUseCase> {
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): AfterUnloadOperationsUseCase = AfterUnloadOperationsUseCase(
    docsRepository = `$this$factory`.get<DocsRepository>(),
  )
}
