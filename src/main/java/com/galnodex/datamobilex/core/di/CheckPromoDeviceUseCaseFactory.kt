/*
 * Turns a Koin scope into a CheckPromoDeviceUseCase. It matches the (Scope, ParametersHolder)
 * definition signature but never reads the parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckPromoDeviceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a new CheckPromoDeviceUseCase per lookup from the settings, network and cloud repository
 * definitions.
 */
internal object CheckPromoDeviceUseCaseFactory : Function2<Scope, ParametersHolder, CheckPromoDeviceUseCase> {
	/**
	 * Named arguments make the order free. If any of the three types has no definition, scope.get
	 * throws before construction.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CheckPromoDeviceUseCase =
		CheckPromoDeviceUseCase(
			settingsManager = scope.get<SettingsManager>(),
			networkManager = scope.get<NetworkManager>(),
			cloudRepository = scope.get<CloudRepository>()
		)
}
