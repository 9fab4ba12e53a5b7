/*
 * Builds a ChangeLicenseWorkModeUseCase for Koin out of four other use cases taken from the
 * resolving scope: the demo-data license disable and enable pair, license initialisation and
 * work-mode setting.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.data.demo.DisableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.data.demo.EnableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.InitLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.SetLicenseWorkModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangeLicenseWorkModeUseCaseFactory : Function2<Scope, ParametersHolder,
    ChangeLicenseWorkModeUseCase> {
  /**
   * Each get may run another factory in turn, for example SetLicenseWorkModeUseCaseFactory, which
   * resolves a SettingsManager, so one call here can build a chain of objects; lookups run in
   * argument order, disable first.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): ChangeLicenseWorkModeUseCase = ChangeLicenseWorkModeUseCase(
    disableDemoDataLicenseUseCase = `$this$factory`.get<DisableDemoDataLicenseUseCase>(),
    enableDemoDataLicenseUseCase = `$this$factory`.get<EnableDemoDataLicenseUseCase>(),
    initLicenseUseCase = `$this$factory`.get<InitLicenseUseCase>(),
    setLicenseWorkModeUseCase = `$this$factory`.get<SetLicenseWorkModeUseCase>(),
  )
}
