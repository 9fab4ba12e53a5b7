/*
 * Wires the sign-in screen's view model for Koin. The lambda runs when a SignInViewModel is
 * requested, takes the ActivityEventBus from the request parameters and resolves the other
 * thirty-seven constructor arguments from the graph, covering local and cloud sign-in, licensing,
 * updates, cloud settings and statistics. Each get is resolved at that moment, so a dependency
 * with no Koin definition only shows up as a failure when the sign-in screen first asks for its
 * view model, not when this module is built or loaded.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.update.CheckForUpdateUseCase
import com.galnodex.datamobilex.data.update.InstallLastUpdateUseCase
import com.galnodex.datamobilex.domain.interactors.IsUserHasPasswordUseCase
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudByTwoFactorCodeUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.lifetime.GetLifetimeLicenseSupportAtStateUseCase
import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.GetUsersUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.IsCorrectUserPasswordUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.SignInBarcodeScanHandler
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Module of DI dependencies for SignInViewModel.
 */
val signInModule = module {

    // The bus arrives as the first request parameter and must be passed by the caller; asking for
    // this view model without it fails. Arguments are named, so adding or reordering constructor
    // parameters only needs the matching name here. Three parameter names differ from the types
    // bound to them (copyUtils takes ClipboardUtils, registerCloudAccountUseCase takes
    // RegisterInCloudUseCase, activateTrialUseCase takes ActivateTrialLicenseUseCase), so
    // searching by one name alone misses the other. Several dependencies, such as
    // LoadAndApplyCloudConfigUseCase and CheckAppAccessUseCase, are also requested by the splash
    // module.
    viewModel<SignInViewModel> { (bus: ActivityEventBus) ->
        SignInViewModelImpl(
            activityEventBus = bus,
            settingsManager = get<SettingsManager>(),
            licenseProvider = get<LicenseProvider>(),
            sessionProvider = get<SessionProvider>(),
            logger = get<Logger>(),
            cloudLicenseManager = get<CloudLicenseManager>(),
            signInUseCase = get<SignInUseCase>(),
            installLastUpdateUseCase = get<InstallLastUpdateUseCase>(),
            signInBarcodeScanHandler = get<SignInBarcodeScanHandler>(),
            getUsersUseCase = get<GetUsersUseCase>(),
            localStorageRepository = get<LocalStorageRepository>(),
            deviceIdProvider = get<DeviceIdProvider>(),
            changeLicenseWorkModeUseCase = get<ChangeLicenseWorkModeUseCase>(),
            checkForUpdateUseCase = get<CheckForUpdateUseCase>(),
            checkAppLicenseAccessUseCase = get<CheckAppLicenseAccessUseCase>(),
            copyUtils = get<ClipboardUtils>(),
            checkTrialLicenseUseCase = get<CheckTrialLicenseUseCase>(),
            registerCloudAccountUseCase = get<RegisterInCloudUseCase>(),
            activateTrialUseCase = get<ActivateTrialLicenseUseCase>(),
            initCloudLicenseUseCase = get<InitCloudLicenseUseCase>(),
            appBuildInfo = get<AppBuildInfo>(),
            importCloudSettingsUseCase = get<ImportCloudSettingsUseCase>(),
            isUserHasPasswordUseCase = get<IsUserHasPasswordUseCase>(),
            isCorrectUserPasswordUseCase = get<IsCorrectUserPasswordUseCase>(),
            appProfilesManager = get<AppProfilesManager>(),
            userRightsProvider = get<UserRightsProvider>(),
            checkCloudSystemDataAndUnloadIfNeedUseCase = get<CheckCloudSystemDataAndUnloadIfNeedUseCase>(),
            loginCloudByPinCodeUseCase = get<LoginCloudByPinCodeUseCase>(),
            getLifetimeLicenseSupportAtStateUseCase = get<GetLifetimeLicenseSupportAtStateUseCase>(),
            sendReviewToCloudUseCase = get<SendReviewToCloudUseCase>(),
            remoteExchangeProvider = get<RemoteExchangeProvider>(),
            getIsNewDataUseCase = get<GetIsNewDataUseCase>(),
            loadAndApplyCloudConfigUseCase = get<LoadAndApplyCloudConfigUseCase>(),
            cloudAccountManager = get<CloudAccountManager>(),
            authInCloudUseCase = get<AuthInCloudUseCase>(),
            authInCloudByTwoFactorCodeUseCase = get<AuthInCloudByTwoFactorCodeUseCase>(),
            checkAppAccessUseCase = get<CheckAppAccessUseCase>(),
            operationStatisticsManager = get<OperationStatisticsManager>()
        )
    }
}
