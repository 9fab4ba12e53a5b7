/*
 * Builds a SetLicenseWorkModeUseCase for Koin from the SettingsManager resolved in the current
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.SetLicenseWorkModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetLicenseWorkModeUseCaseFactory : Function2<Scope, ParametersHolder, SetLicenseWorkModeUseCase> {
  /**
   * A failed SettingsManager lookup here also propagates out of
   * ChangeLicenseWorkModeUseCaseFactory whenever this factory supplies its
   * SetLicenseWorkModeUseCase.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): SetLicenseWorkModeUseCase = SetLicenseWorkModeUseCase(
    settingsManager = `$this$factory`.get<SettingsManager>(),
  )
}
