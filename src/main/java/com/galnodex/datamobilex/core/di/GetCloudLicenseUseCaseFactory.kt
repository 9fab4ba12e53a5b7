/*
 * Builds a GetCloudLicenseUseCase from a SessionProvider, a NetworkManager and a CloudService,
 * each resolved from the calling Koin scope by class with no qualifier or parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudLicenseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCloudLicenseUseCaseFactory : Function2<Scope, ParametersHolder, GetCloudLicenseUseCase> {
	/**
	 * The three lookups run in the written order. The incoming parameters holder is not consulted,
	 * so a caller cannot swap in its own instances.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetCloudLicenseUseCase =
		GetCloudLicenseUseCase(
				sessionProvider = scope.get<SessionProvider>(SessionProvider::class, null, null),
				networkManager = scope.get<NetworkManager>(NetworkManager::class, null, null),
				cloudService = scope.get<CloudService>(CloudService::class, null, null)
		)
}
