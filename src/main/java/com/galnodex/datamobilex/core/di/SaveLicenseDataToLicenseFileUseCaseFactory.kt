/*
 * Gives Koin a factory function for SaveLicenseDataToLicenseFileUseCase, handing the
 * LicenseCryptoCipher from the calling scope to the use case's constructor. Invoke ignores its
 * parameters and fails with a Koin resolution error if no cipher definition is registered.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipher
import com.galnodex.datamobilex.domain.interactors.license.cloud.SaveLicenseDataToLicenseFileUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveLicenseDataToLicenseFileUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveLicenseDataToLicenseFileUseCase>,
    Lambda<SaveLicenseDataToLicenseFileUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveLicenseDataToLicenseFileUseCase =
        SaveLicenseDataToLicenseFileUseCase(
            scope.get<LicenseCryptoCipher>(LicenseCryptoCipher::class, null, null),
        )
}
