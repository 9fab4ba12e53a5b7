/*
 * Wires a ResetCloudLicenseUseCase for Koin from the license provider, a token-forgetting use
 * case, the settings manager and local storage, all resolved from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetCloudLicenseUseCaseFactory : Function2<Scope, ParametersHolder,
    com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase> {
  /**
   * ForgetCloudTokenUseCase is itself resolved through Koin, so it needs its own definition, such
   * as one built by ForgetCloudTokenUseCaseFactory; without one, this call throws before the reset
   * use case exists.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase =
      com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase(
    licenseProvider = `$this$factory`.get<LicenseProvider>(),
    forgetCloudTokenUseCase = `$this$factory`.get<ForgetCloudTokenUseCase>(),
    settingsManager = `$this$factory`.get<SettingsManager>(),
    localStorageRepository = `$this$factory`.get<LocalStorageRepository>(),
  )
}
