/*
 * Assembles the cloud account screen's view model from the Koin scope. It returns the
 * implementation typed as the CloudAccountViewModel interface, so callers depend only on that
 * interface.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivatePromoDeviceUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterCloudAccountUseCase
import com.galnodex.datamobilex.ui.presentation.auth.cloud.account.CloudAccountViewModel
import com.galnodex.datamobilex.ui.presentation.auth.cloud.account.CloudAccountViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the cloud account view model (registration and device activation). It never reads
 * params, so callers need not pass any.
 */
internal object CloudAccountViewModelDefinition : (Scope, ParametersHolder) -> CloudAccountViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): CloudAccountViewModel {
        // Named arguments tie each dependency to its constructor parameter, so renaming one there
        // breaks compilation here. If Logger, SettingsManager or either use case lacks a
        // definition, Koin throws and no view model is built.
        return CloudAccountViewModelImpl(
            logger = scope.get<Logger>(),
            settingsManager = scope.get<SettingsManager>(),
            activatePromoDeviceUseCase = scope.get<ActivatePromoDeviceUseCase>(),
            registerCloudAccountUseCase = scope.get<RegisterCloudAccountUseCase>()
        )
    }
}
