/*
 * Creates the view model for the license warning window. It resolves the cloud and file license
 * initializers, the license provider, the cloud license manager and local storage from the Koin
 * scope. The object is a Function2 over Scope and ParametersHolder, fitting a Koin definition
 * lambda, and the parameters go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase
import com.galnodex.datamobilex.ui.presentation.license.LicenseWarningViewModel
import com.galnodex.datamobilex.ui.presentation.license.LicenseWarningViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение модели вью "Окно предупреждения о лицензии"
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object LicenseWarningViewModelDefinition : Function2<Scope, ParametersHolder, LicenseWarningViewModel> {
    /**
     * Each call returns a freshly constructed Impl.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LicenseWarningViewModel {
        // The arguments are positional, so this order must mirror the Impl constructor's
        // parameters. A missing binding makes the corresponding get throw.
        return LicenseWarningViewModelImpl(
            scope.get<InitCloudLicenseUseCase>(),
            scope.get<LicenseProvider>(),
            scope.get<CloudLicenseManager>(),
            scope.get<LocalStorageRepository>(),
            scope.get<InitLicenseFromFileUseCase>()
        )
    }

}
