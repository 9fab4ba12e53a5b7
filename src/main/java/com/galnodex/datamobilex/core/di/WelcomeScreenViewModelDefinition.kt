/*
 * Builds the WelcomeScreenViewModelImpl for Koin entirely from scope definitions. It takes
 * settings, the license provider, local storage and nine use cases covering trial checks and
 * activation, cloud registration, initialization, PIN-code login, token forgetting and reset,
 * disabling the demo-data license, and license work mode. No caller parameters are read, so the
 * instance depends only on what the scope resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.data.demo.DisableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.SetLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomeScreenViewModel
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomeScreenViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WelcomeScreenViewModelDefinition :
  (Scope, ParametersHolder) -> WelcomeScreenViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): WelcomeScreenViewModel {
    // All twelve dependencies are resolved immediately here, so a missing definition for any of
    // them makes creation fail. Their positional order must match the constructor.
    return WelcomeScreenViewModelImpl(
      scope.get<SettingsManager>(),
      scope.get<LicenseProvider>(),
      scope.get<CheckTrialLicenseUseCase>(),
      scope.get<ActivateTrialLicenseUseCase>(),
      scope.get<RegisterInCloudUseCase>(),
      scope.get<InitCloudLicenseUseCase>(),
      scope.get<ForgetCloudTokenUseCase>(),
      scope.get<ResetCloudLicenseUseCase>(),
      scope.get<LocalStorageRepository>(),
      scope.get<DisableDemoDataLicenseUseCase>(),
      scope.get<SetLicenseWorkModeUseCase>(),
      scope.get<LoginCloudByPinCodeUseCase>(),
    )
  }
}
