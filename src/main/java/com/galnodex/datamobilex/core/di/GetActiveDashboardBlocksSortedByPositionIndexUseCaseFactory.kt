/*
 * Builds a GetActiveDashboardBlocksSortedByPositionIndexUseCase for Koin around the
 * DashboardBlockWithWidgetsRepository found in the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.GetActiveDashboardBlocksSortedByPositionIndexUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Its Function2<Scope, ParametersHolder, T> shape is what Koin expects of a definition block, so
 * the object can stand in for an inline factory lambda.
 */
internal object GetActiveDashboardBlocksSortedByPositionIndexUseCaseFactory : Function2<Scope,
    ParametersHolder, GetActiveDashboardBlocksSortedByPositionIndexUseCase> {
  /**
   * The repository lookup happens on every call, and each call returns a new use case.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): GetActiveDashboardBlocksSortedByPositionIndexUseCase =
      GetActiveDashboardBlocksSortedByPositionIndexUseCase(
    dashboardBlockWithWidgetsRepository = `$this$factory`.get<DashboardBlockWithWidgetsRepository>(),
  )
}
