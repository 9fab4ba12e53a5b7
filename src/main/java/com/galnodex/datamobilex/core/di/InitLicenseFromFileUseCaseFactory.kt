/*
 * Builds an InitLicenseFromFileUseCase from a SettingsManager, a LicenseProvider, a
 * GetLicenseFromFileUseCase and a VerifyAppValidateInformationUseCase, each resolved from the
 * calling Koin scope by class with no qualifier or parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.GetLicenseFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitLicenseFromFileUseCaseFactory : Function2<Scope, ParametersHolder, InitLicenseFromFileUseCase> {
	/**
	 * No injection parameters are forwarded, so every dependency must be buildable from the scope
	 * alone. The order written is the order of resolution, and a missing definition throws before
	 * construction.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): InitLicenseFromFileUseCase =
		InitLicenseFromFileUseCase(
				settingsManager = scope.get<SettingsManager>(SettingsManager::class, null, null),
				licenseProvider = scope.get<LicenseProvider>(LicenseProvider::class, null, null),
				getLicenseFromFileUseCase = scope.get<GetLicenseFromFileUseCase>(GetLicenseFromFileUseCase::class, null, null),
				verifyAppValidateInformationUseCase = scope.get<VerifyAppValidateInformationUseCase>(
						VerifyAppValidateInformationUseCase::class, null, null)
		)
}
