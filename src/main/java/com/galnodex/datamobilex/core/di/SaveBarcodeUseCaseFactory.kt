/*
 * Builds a SaveBarcodeUseCase from the settings manager, remote exchange provider, barcodes
 * repository and user rights provider held by the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.barcode.SaveBarcodeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SaveBarcodeUseCaseFactory: (Scope, ParametersHolder) -> SaveBarcodeUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): SaveBarcodeUseCase
	{
		// UserRightsProvider is looked up like the rest, so the scope must define it as well, or
		// Koin throws here.
		return SaveBarcodeUseCase(
			settingsManager = scope.get<SettingsManager>(),
			remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
			barcodesRepository = scope.get<BarcodesRepository>(),
			userRightsProvider = scope.get<UserRightsProvider>()
		)
	}
}
