/*
 * Builds an InitCloudLicenseUseCase, the widest of these factories, wiring nine collaborators
 * resolved from the calling Koin scope. These are a Logger, SettingsManager, LicenseProvider,
 * LocalStorageRepository, the get, apply, save-validation and verify-validation use cases, and a
 * CloudLicenseEventBus. Each is looked up by its class with no qualifier and no parameters, so the
 * scope must hold one unqualified definition of each.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBus
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ApplyCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitCloudLicenseUseCaseFactory : Function2<Scope, ParametersHolder, InitCloudLicenseUseCase> {
	/**
	 * Lookups run top to bottom as written, and the first missing definition throws and stops the
	 * build. The parameters holder passed in is never read, so the result depends only on what the
	 * scope supplies.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): InitCloudLicenseUseCase =
		InitCloudLicenseUseCase(
				logger = scope.get<Logger>(Logger::class, null, null),
				settingsManager = scope.get<SettingsManager>(SettingsManager::class, null, null),
				licenseProvider = scope.get<LicenseProvider>(LicenseProvider::class, null, null),
				localStorageRepository = scope.get<LocalStorageRepository>(LocalStorageRepository::class, null, null),
				getCloudLicenseUseCase = scope.get<GetCloudLicenseUseCase>(GetCloudLicenseUseCase::class, null, null),
				applyCloudLicenseUseCase = scope.get<ApplyCloudLicenseUseCase>(ApplyCloudLicenseUseCase::class, null, null),
				saveAppValidateInformationUseCase = scope.get<SaveAppValidateInformationUseCase>(
						SaveAppValidateInformationUseCase::class, null, null),
				verifyAppValidateInformationUseCase = scope.get<VerifyAppValidateInformationUseCase>(
						VerifyAppValidateInformationUseCase::class, null, null),
				cloudLicenseEventBus = scope.get<CloudLicenseEventBus>(CloudLicenseEventBus::class, null, null)
		)
}
