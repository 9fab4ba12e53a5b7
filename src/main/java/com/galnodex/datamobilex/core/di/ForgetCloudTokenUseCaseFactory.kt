/*
 * Produces a ForgetCloudTokenUseCase for Koin whose only dependency is the SettingsManager
 * resolved from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgetCloudTokenUseCaseFactory : Function2<Scope, ParametersHolder,
    com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase> {
  /**
   * Unlike the other factories here, the SettingsManager is passed positionally, so it binds to
   * the constructor's first parameter whatever that parameter is named.
   */
  override operator fun invoke(
    `$this$factory`: Scope,
    it: ParametersHolder,
  ):
      com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase =
      com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase(`$this$factory`.get<SettingsManager>())
}
