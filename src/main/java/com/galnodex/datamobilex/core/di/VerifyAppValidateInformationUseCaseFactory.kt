/*
 * Gives Koin a VerifyAppValidateInformationUseCase bound to the SettingsManager resolved from the
 * current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VerifyAppValidateInformationUseCaseFactory : Function2<Scope, ParametersHolder,
    VerifyAppValidateInformationUseCase> {
  /**
   * Each call returns a new use case object, which receives whatever the scope's definition for
   * SettingsManager yields, the same type SaveAppValidateInformationUseCaseFactory uses.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ): VerifyAppValidateInformationUseCase = VerifyAppValidateInformationUseCase(
    settingsManager = `$this$factory`.get<SettingsManager>(),
  )
}
