/*
 * Assembles IsNeedEnableDocOfflineModeUseCase for DI from three collaborators fetched from the
 * scope: RemoteExchangeProvider, NetworkManager and SettingsManager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IsNeedEnableDocOfflineModeUseCaseFactory: Function2<Scope, ParametersHolder, IsNeedEnableDocOfflineModeUseCase> {
   override fun invoke(scope: Scope, parameters: ParametersHolder): IsNeedEnableDocOfflineModeUseCase {
      // All three are resolved in argument order on every invocation, before construction. Any
      // missing definition makes Koin throw, and parameters is not read.
      return IsNeedEnableDocOfflineModeUseCase(
         remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
         networkManager = scope.get<NetworkManager>(),
         settingsManager = scope.get<SettingsManager>()
      )
   }

}
