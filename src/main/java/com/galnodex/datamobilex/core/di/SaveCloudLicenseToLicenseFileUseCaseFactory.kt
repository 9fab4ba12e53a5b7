/*
 * Gives Koin a factory function for SaveCloudLicenseToLicenseFileUseCase. It combines the use case
 * that writes license data to the license file with the device id provider, both taken from the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.domain.interactors.license.cloud.SaveCloudLicenseToLicenseFileUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.SaveLicenseDataToLicenseFileUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveCloudLicenseToLicenseFileUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveCloudLicenseToLicenseFileUseCase>,
    Lambda<SaveCloudLicenseToLicenseFileUseCase>(2) {
    /**
     * SaveLicenseDataToLicenseFileUseCase is resolved through its own Koin definition, so building
     * this use case also resolves that one first. A failure there stops construction here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveCloudLicenseToLicenseFileUseCase =
        SaveCloudLicenseToLicenseFileUseCase(
            scope.get<SaveLicenseDataToLicenseFileUseCase>(SaveLicenseDataToLicenseFileUseCase::class, null, null),
            scope.get<DeviceIdProvider>(DeviceIdProvider::class, null, null),
        )
}
