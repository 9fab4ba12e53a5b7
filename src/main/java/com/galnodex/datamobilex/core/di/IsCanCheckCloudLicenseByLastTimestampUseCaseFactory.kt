/*
 * Builds an IsCanCheckCloudLicenseByLastTimestampUseCase from a SessionProvider and an
 * AppBuildInfo, both resolved from the calling Koin scope by class, with no qualifier and no
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.license.cloud.IsCanCheckCloudLicenseByLastTimestampUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsCanCheckCloudLicenseByLastTimestampUseCaseFactory : Function2<Scope, ParametersHolder, IsCanCheckCloudLicenseByLastTimestampUseCase> {
	/**
	 * The parameters holder is ignored, so the result depends only on what the scope supplies.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): IsCanCheckCloudLicenseByLastTimestampUseCase =
		IsCanCheckCloudLicenseByLastTimestampUseCase(
				sessionProvider = scope.get<SessionProvider>(SessionProvider::class, null, null),
				appBuildInfo = scope.get<AppBuildInfo>(AppBuildInfo::class, null, null)
		)
}
