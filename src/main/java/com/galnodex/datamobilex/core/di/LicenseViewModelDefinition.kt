/*
 * Gives Koin the factory for LicenseViewModel, which combines one runtime parameter with services
 * from the scope. Each invoke builds a new LicenseViewModelImpl. The ActivityEventBus comes from
 * the parameters passed at injection time. Every other constructor argument is resolved from the
 * scope, covering license, cloud account, settings, session and statistics services.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModelImpl


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LicenseViewModelDefinition : Function2<Scope, ParametersHolder, LicenseViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): LicenseViewModel {
        // The caller must pass the ActivityEventBus as the first injection parameter, for example
        // parametersOf(bus), since elementAt reads index 0 with that type. Each untyped get()
        // infers the requested type from the constructor parameter it fills.
        return LicenseViewModelImpl(
            activityEventBus = holder.elementAt(0, ActivityEventBus::class),
            licenseProvider = scope.get(),
            sessionProvider = scope.get(),
            initCloudLicenseUseCase = scope.get(),
            checkTrialLicenseUseCase = scope.get(),
            registerCloudAccountUseCase = scope.get(),
            activateTrialUseCase = scope.get(),
            activateCloudCertificateUseCase = scope.get(),
            bindCloudLicenseUseCase = scope.get(),
            unbindCloudLicenseUseCase = scope.get(),
            settingsManager = scope.get(),
            copyUtils = scope.get(),
            deviceIdProvider = scope.get(),
            changeLicenseWorkModeUseCase = scope.get(),
            cloudLicenseManager = scope.get(),
            forgetCloudTokenUseCase = scope.get(),
            resetCloudLicenseUseCase = scope.get(),
            importCloudSettingsUseCase = scope.get(),
            checkCloudSystemDataAndUnloadIfNeedUseCase = scope.get(),
            loginCloudByPinCodeUseCase = scope.get(),
            loadAndApplyCloudConfigUseCase = scope.get(),
            checkAppAccessUseCase = scope.get(),
            operationStatisticsManager = scope.get(),
            cloudUserAccountDeleter = scope.get(),
            appBuildInfo = scope.get(),
        )
    }
}
