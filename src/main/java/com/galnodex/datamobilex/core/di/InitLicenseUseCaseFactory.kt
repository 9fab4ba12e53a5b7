/*
 * Gives Koin a factory function for InitLicenseUseCase, assembling it from settings, the license
 * provider and local file storage. It also passes five license-related use cases: cloud
 * initialisation, initialisation from a file, the settings check by license, app validation
 * information and app license access. Every dependency comes from the scope passed to invoke, so
 * the new use case shares whatever instances those definitions hand out.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckSettingsByLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.InitLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitLicenseUseCaseFactory :
    Function2<Scope, ParametersHolder, InitLicenseUseCase>,
    Lambda<InitLicenseUseCase>(2) {
    /**
     * Each nested use case is itself resolved through Koin and so needs its own registered
     * definition. A missing one makes get throw before InitLicenseUseCase is created. The
     * parameters holder is unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): InitLicenseUseCase =
        InitLicenseUseCase(
            scope.get<SettingsManager>(SettingsManager::class, null, null),
            scope.get<LicenseProvider>(LicenseProvider::class, null, null),
            scope.get<LocalStorageRepository>(LocalStorageRepository::class, null, null),
            scope.get<InitCloudLicenseUseCase>(InitCloudLicenseUseCase::class, null, null),
            scope.get<InitLicenseFromFileUseCase>(InitLicenseFromFileUseCase::class, null, null),
            scope.get<CheckSettingsByLicenseUseCase>(CheckSettingsByLicenseUseCase::class, null, null),
            scope.get<VerifyAppValidateInformationUseCase>(VerifyAppValidateInformationUseCase::class, null, null),
            scope.get<CheckAppLicenseAccessUseCase>(CheckAppLicenseAccessUseCase::class, null, null),
        )
}
