/*
 * Gives Koin a CheckSettingsByLicenseUseCase built from the SettingsManager and LicenseProvider
 * resolved in the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.CheckSettingsByLicenseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckSettingsByLicenseUseCaseFactory : Function2<Scope, ParametersHolder,
    CheckSettingsByLicenseUseCase> {
  /**
   * SettingsManager is resolved before LicenseProvider because named arguments are evaluated in
   * the order written; a failed lookup of either throws before the constructor runs.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): CheckSettingsByLicenseUseCase = CheckSettingsByLicenseUseCase(
    settingsManager = `$this$factory`.get<SettingsManager>(),
    licenseProvider = `$this$factory`.get<LicenseProvider>(),
  )
}
