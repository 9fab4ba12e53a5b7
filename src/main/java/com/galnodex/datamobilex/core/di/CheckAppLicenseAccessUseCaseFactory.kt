/*
 * Builds a CheckAppLicenseAccessUseCase by resolving six collaborators from the calling Koin
 * scope: SettingsManager, LicenseProvider, InitCloudLicenseUseCase,
 * VerifyAppValidateInformationUseCase, CheckLicenseStateUseCase and
 * IsCanCheckCloudLicenseByLastTimestampUseCase. Each lookup uses the dependency's class with no
 * qualifier and no parameters, so each type needs one unqualified definition within reach of the
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckLicenseStateUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.IsCanCheckCloudLicenseByLastTimestampUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAppLicenseAccessUseCaseFactory : Function2<Scope, ParametersHolder, CheckAppLicenseAccessUseCase> {
	/**
	 * Arguments are resolved in the order written, so if one lookup throws, the later ones are
	 * never requested and no use case is built. The incoming parameters holder is ignored.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CheckAppLicenseAccessUseCase =
		CheckAppLicenseAccessUseCase(
				settingsManager = scope.get<SettingsManager>(SettingsManager::class, null, null),
				licenseProvider = scope.get<LicenseProvider>(LicenseProvider::class, null, null),
				initCloudLicenseUseCase = scope.get<InitCloudLicenseUseCase>(InitCloudLicenseUseCase::class, null, null),
				verifyAppValidateInformationUseCase = scope.get<VerifyAppValidateInformationUseCase>(
						VerifyAppValidateInformationUseCase::class, null, null),
				checkLicenseStateUseCase = scope.get<CheckLicenseStateUseCase>(CheckLicenseStateUseCase::class, null, null),
				isCanCheckCloudLicenseByLastTimestampUseCase = scope.get<IsCanCheckCloudLicenseByLastTimestampUseCase>(
						IsCanCheckCloudLicenseByLastTimestampUseCase::class, null, null)
		)
}
