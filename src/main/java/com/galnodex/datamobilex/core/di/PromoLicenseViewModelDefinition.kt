/*
 * Assembles the promo licence screen's view model from six scope definitions and returns it as the
 * PromoLicenseViewModel interface. Its check use case is the CheckPromoDeviceUseCase type that
 * CheckPromoDeviceUseCaseFactory constructs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivatePromoDeviceUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckPromoDeviceUseCase
import com.galnodex.datamobilex.ui.presentation.auth.cloud.promo.PromoLicenseViewModel
import com.galnodex.datamobilex.ui.presentation.auth.cloud.promo.PromoLicenseViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the promo licence view model (promo check and activation). It never reads params, so
 * callers need not pass any.
 */
internal object PromoLicenseViewModelDefinition : (Scope, ParametersHolder) -> PromoLicenseViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): PromoLicenseViewModel {
        // The constructor parameter is named checkPromoLicenseUseCase while the resolved type is
        // CheckPromoDeviceUseCase, and the named arguments keep that pairing explicit. If any of
        // the six types has no definition, Koin throws before the view model exists.
        return PromoLicenseViewModelImpl(
            logger = scope.get<Logger>(),
            settingsManager = scope.get<SettingsManager>(),
            deviceIdProvider = scope.get<DeviceIdProvider>(),
            appBuildInfo = scope.get<AppBuildInfo>(),
            checkPromoLicenseUseCase = scope.get<CheckPromoDeviceUseCase>(),
            activatePromoDeviceUseCase = scope.get<ActivatePromoDeviceUseCase>()
        )
    }
}
