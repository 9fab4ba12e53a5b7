/*
 * Builds a CloudUserAccountDeleter from a CloudService and a NetworkManager, both resolved from
 * the calling Koin scope by class without qualifier or parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.CloudUserAccountDeleter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CloudUserAccountDeleterFactory : Function2<Scope, ParametersHolder, CloudUserAccountDeleter> {
	/**
	 * CloudService is resolved first, so if it has no definition, NetworkManager is never looked
	 * up.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CloudUserAccountDeleter =
		CloudUserAccountDeleter(
				cloudService = scope.get<CloudService>(CloudService::class, null, null),
				networkManager = scope.get<NetworkManager>(NetworkManager::class, null, null)
		)
}
