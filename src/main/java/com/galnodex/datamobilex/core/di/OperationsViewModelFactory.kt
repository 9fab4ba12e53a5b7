/*
 * Wires up the operations screen view model with the logger, licence, settings and user-rights
 * providers. It also passes use cases for checking app licence access and fetching hints for a
 * screen, all resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.OperationsViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.OperationsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create OperationsViewModel
internal object OperationsViewModelFactory : (Scope, ParametersHolder) -> OperationsViewModel {
    /**
     * The parameter holder goes unused, so every request yields a view model configured only by
     * what the scope provides.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): OperationsViewModel {
        return OperationsViewModelImpl(
            logger = scope.get<Logger>(),
            licenseProvider = scope.get<LicenseProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
            checkAppLicenseAccessUseCase = scope.get<CheckAppLicenseAccessUseCase>(),
            getHintsByScreenUseCase = scope.get<GetHintsByScreenUseCase>(),
        )
    }
}
