/*
 * Builds a PerformOpenDocUseCase for Koin from six dependencies resolved by type from the given
 * scope. It pairs remote exchange and network access with licensing and the doc forms use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessForOperationUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PerformOpenDocUseCaseFactory : Function2<Scope, ParametersHolder, PerformOpenDocUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PerformOpenDocUseCase {
        // LicenseProvider and CheckAppLicenseAccessForOperationUseCase are both injected. Because
        // arguments evaluate left to right, the remote exchange provider is resolved first and the
        // settings manager last.
        return PerformOpenDocUseCase(
            scope.get(clazz = RemoteExchangeProvider::class, null, null),
            scope.get(clazz = NetworkManager::class, null, null),
            scope.get(clazz = GetDocFormsUseCase::class, null, null),
            scope.get(clazz = CheckAppLicenseAccessForOperationUseCase::class, null, null),
            scope.get(clazz = LicenseProvider::class, null, null),
            scope.get(clazz = SettingsManager::class, null, null)
        )
    }
}
