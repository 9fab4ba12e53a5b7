/*
 * Declares how Koin builds the splash screen's view model. SplashViewModelImpl gets the
 * caller-supplied ActivityEventBus plus six graph dependencies for settings, application init,
 * cloud account, license, cloud config and access checks.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase
import com.galnodex.datamobilex.ui.presentation.splash.SplashViewModel
import com.galnodex.datamobilex.ui.presentation.splash.SplashViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Module of DI dependencies for SplashViewModel.
 */
val splashModule = module {

    // The destructured bus must be passed as the first parameter when the view model is requested.
    // The remaining arguments are named, so their order here need not match the constructor's.
    viewModel<SplashViewModel> { (bus: ActivityEventBus) ->
        SplashViewModelImpl(
            activityEventBus = bus,
            settingsManager = get<SettingsManager>(),
            initApplicationUseCase = get<InitApplicationUseCase>(),
            cloudAccountManager = get<CloudAccountManager>(),
            licenseProvider = get<LicenseProvider>(),
            loadAndApplyCloudConfigUseCase = get<LoadAndApplyCloudConfigUseCase>(),
            checkAppAccessUseCase = get<CheckAppAccessUseCase>()
        )
    }
}
