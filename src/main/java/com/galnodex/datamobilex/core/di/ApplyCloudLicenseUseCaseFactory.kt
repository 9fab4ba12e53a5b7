/*
 * Assembles an ApplyCloudLicenseUseCase for Koin from seven dependencies taken out of the
 * resolving scope: the device id and license providers, local storage, the settings manager and
 * three other license use cases. Every call constructs a new use case instance, and nothing is
 * read from the parameters holder.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ApplyCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetLicenseFromDataEntityUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.SaveCloudLicenseToLicenseFileUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The fully qualified type names refer to the same ApplyCloudLicenseUseCase class that is imported
 * above.
 */
internal object ApplyCloudLicenseUseCaseFactory : Function2<Scope, ParametersHolder,
    com.galnodex.datamobilex.domain.interactors.license.cloud.ApplyCloudLicenseUseCase> {
  /**
   * Arguments are evaluated in the written order, so lookups run from DeviceIdProvider down to
   * SettingsManager; if any type has no definition, Koin's get throws and no use case is built.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): com.galnodex.datamobilex.domain.interactors.license.cloud.ApplyCloudLicenseUseCase =
      com.galnodex.datamobilex.domain.interactors.license.cloud.ApplyCloudLicenseUseCase(
    deviceIdProvider = `$this$factory`.get<DeviceIdProvider>(),
    localStorageRepository = `$this$factory`.get<LocalStorageRepository>(),
    getLicenseFromDataEntityUseCase = `$this$factory`.get<GetLicenseFromDataEntityUseCase>(),
    licenseProvider = `$this$factory`.get<LicenseProvider>(),
    saveCloudLicenseToLicenseFileUseCase = `$this$factory`.get<SaveCloudLicenseToLicenseFileUseCase>(),
    initLicenseFromFileUseCase = `$this$factory`.get<InitLicenseFromFileUseCase>(),
    settingsManager = `$this$factory`.get<SettingsManager>(),
  )
}
