/*
 * Builds a CheckAppAccessUseCase for Koin by resolving a SettingsManager and a DeviceProvider from
 * the calling scope, each by its class with no qualifier or parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAppAccessUseCaseFactory : Function2<Scope, ParametersHolder, CheckAppAccessUseCase> {
	/**
	 * The incoming parameters holder is ignored, and a lookup with no matching definition throws,
	 * so no use case is built.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CheckAppAccessUseCase =
		CheckAppAccessUseCase(
				settingsManager = scope.get<SettingsManager>(SettingsManager::class, null, null),
				deviceProvider = scope.get<DeviceProvider>(DeviceProvider::class, null, null)
		)
}
