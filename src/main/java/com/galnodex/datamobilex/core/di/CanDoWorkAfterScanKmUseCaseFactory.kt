/*
 * Koin definition that builds a CanDoWorkAfterScanKmUseCase from the MarkingLocator found in the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.domain.interactors.CanDoWorkAfterScanKmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CanDoWorkAfterScanKmUseCaseFactory : Function2<Scope, ParametersHolder,
    CanDoWorkAfterScanKmUseCase> {
  /**
   * Injection parameters are ignored, and Koin throws here if no MarkingLocator definition can be
   * resolved.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): CanDoWorkAfterScanKmUseCase =
      CanDoWorkAfterScanKmUseCase(scope.get<MarkingLocator>(null, null))
}
