/*
 * Builds an ArtCardBarcodeScanUseCase from four dependencies resolved out of a Koin scope, as a
 * plain function object that Koin can take as a definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ArtCardBarcodeScanUseCaseFactory: (Scope, ParametersHolder) -> ArtCardBarcodeScanUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): ArtCardBarcodeScanUseCase
	{
		// Lookups run in the written order, and a type missing from the scope makes Koin throw
		// before the constructor runs.
		return ArtCardBarcodeScanUseCase(
			settingsManager = scope.get<SettingsManager>(),
			artsGateway = scope.get<ArtsGateway>(),
			licenseProvider = scope.get<LicenseProvider>(),
			barcodesRepository = scope.get<BarcodesRepository>()
		)
	}
}
