/*
 * Hands Koin a new SaveAppValidateInformationUseCase bound to the SettingsManager resolved from
 * the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveAppValidateInformationUseCaseFactory : Function2<Scope, ParametersHolder,
    SaveAppValidateInformationUseCase> {
  /**
   * Builds its use case from the same SettingsManager type that
   * VerifyAppValidateInformationUseCaseFactory resolves, and constructs a new use case object on
   * every call.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): SaveAppValidateInformationUseCase = SaveAppValidateInformationUseCase(
    settingsManager = `$this$factory`.get<SettingsManager>(),
  )
}
