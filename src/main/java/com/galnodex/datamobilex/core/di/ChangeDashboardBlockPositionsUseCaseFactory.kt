/*
 * Supplies Koin with a new ChangeDashboardBlockPositionsUseCase wired to the
 * DashboardBlockRepository found in the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.ChangeDashboardBlockPositionsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangeDashboardBlockPositionsUseCaseFactory : Function2<Scope, ParametersHolder,
    ChangeDashboardBlockPositionsUseCase> {
  /**
   * The repository is looked up on every invocation, so a missing DashboardBlockRepository
   * definition surfaces as a Koin resolution exception at this point.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): ChangeDashboardBlockPositionsUseCase = ChangeDashboardBlockPositionsUseCase(
    dashboardBlockRepository = `$this$factory`.get<DashboardBlockRepository>(),
  )
}
