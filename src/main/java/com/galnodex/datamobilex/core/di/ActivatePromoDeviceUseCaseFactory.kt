package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivatePromoDeviceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a new ActivatePromoDeviceUseCase per lookup from the settings, network and cloud repository
 * definitions.
 */
internal object ActivatePromoDeviceUseCaseFactory : Function2<Scope, ParametersHolder, ActivatePromoDeviceUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ActivatePromoDeviceUseCase =
		ActivatePromoDeviceUseCase(
			settingsManager = scope.get<SettingsManager>(),
			networkManager = scope.get<NetworkManager>(),
			appBuildInfo = scope.get<AppBuildInfo>(),
			cloudRepository = scope.get<CloudRepository>()
		)
}
