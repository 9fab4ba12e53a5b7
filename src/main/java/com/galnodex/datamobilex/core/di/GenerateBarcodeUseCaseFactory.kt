/*
 * Provides Koin with a GenerateBarcodeUseCase built from the license provider, remote exchange
 * provider and settings manager of the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GenerateBarcodeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GenerateBarcodeUseCaseFactory: (Scope, ParametersHolder) -> GenerateBarcodeUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): GenerateBarcodeUseCase
	{
		// Named arguments keep the wiring independent of the constructor's parameter order.
		return GenerateBarcodeUseCase(
			licenseProvider = scope.get<LicenseProvider>(),
			remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
			settingsManager = scope.get<SettingsManager>()
		)
	}
}
