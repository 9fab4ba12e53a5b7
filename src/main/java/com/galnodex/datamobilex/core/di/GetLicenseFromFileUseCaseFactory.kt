/*
 * Koin factory function that builds a GetLicenseFromFileUseCase from three dependencies resolved
 * out of the given scope; resolution parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipher
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetLicenseFromDataEntityUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.GetLicenseFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLicenseFromFileUseCaseFactory : Function2<Scope, ParametersHolder, GetLicenseFromFileUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetLicenseFromFileUseCase {
        // scope.get throws when a type has no definition reachable from this scope, so all three
        // types must be registered before this factory runs.
        val deviceIdProvider = scope.get<DeviceIdProvider>()
        val getLicenseFromDataEntityUseCase = scope.get<GetLicenseFromDataEntityUseCase>()
        val cipher = scope.get<LicenseCryptoCipher>()
        // The cipher is passed second and the data-entity use case third, to match the
        // constructor's positional order.
        return GetLicenseFromFileUseCase(
            deviceIdProvider,
            cipher,
            getLicenseFromDataEntityUseCase
        )
    }
}
