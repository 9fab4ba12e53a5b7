/*
 * Supplies Koin with an UpdateArtRestFromRemoteUseCase built on the ArtsRepository resolved from
 * the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.UpdateArtRestFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateArtRestFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder,
    UpdateArtRestFromRemoteUseCase> {
  /**
   * Each invocation constructs a new use case; if ArtsRepository has no definition within reach of
   * this scope, Koin's get throws here.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): UpdateArtRestFromRemoteUseCase = UpdateArtRestFromRemoteUseCase(
    artsRepository = `$this$factory`.get<ArtsRepository>(),
  )
}
