/*
 * Koin definition that builds IsNeedBreakDocStepUseCase from the SettingsManager and
 * MarkingLocator in the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedBreakDocStepUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsNeedBreakDocStepUseCaseFactory : Function2<Scope, ParametersHolder,
    IsNeedBreakDocStepUseCase> {
  /**
   * Settings come first and the locator second, matching the constructor, and any parameters
   * passed at injection are discarded.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): IsNeedBreakDocStepUseCase =
      IsNeedBreakDocStepUseCase(scope.get<SettingsManager>(null, null),
      scope.get<MarkingLocator>(null, null))
}
