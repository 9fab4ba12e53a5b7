/*
 * Creates a SetDashboardBlockActivityByBlockIdUseCase for Koin backed by the
 * DashboardBlockRepository from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.SetDashboardBlockActivityByBlockIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDashboardBlockActivityByBlockIdUseCaseFactory : Function2<Scope, ParametersHolder,
    SetDashboardBlockActivityByBlockIdUseCase> {
  /**
   * Resolves the same repository type as ChangeDashboardBlockPositionsUseCaseFactory; whether both
   * receive one shared instance depends on how that repository is defined.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): SetDashboardBlockActivityByBlockIdUseCase = SetDashboardBlockActivityByBlockIdUseCase(
    dashboardBlockRepository = `$this$factory`.get<DashboardBlockRepository>(),
  )
}
