/*
 * Creates a CheckExpirationDateByLimitUseCase for Koin, handing it the SnTypesRepository resolved
 * from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.interactors.sn.CheckExpirationDateByLimitUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckExpirationDateByLimitUseCaseFactory : Function2<Scope, ParametersHolder,
    CheckExpirationDateByLimitUseCase> {
  /**
   * A new use case object is returned on each call, while the repository's lifetime follows
   * whatever definition Koin holds for that type.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): CheckExpirationDateByLimitUseCase = CheckExpirationDateByLimitUseCase(
    snTypesRepository = `$this$factory`.get<SnTypesRepository>(),
  )
}
