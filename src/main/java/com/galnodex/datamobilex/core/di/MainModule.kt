/*
 * Registers the main screen's view model with Koin. MainViewModelImpl is built from nine graph
 * dependencies plus an ActivityEventBus that the requester must hand in at lookup time.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.domain.interactors.LogoutUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.features.main.FindTemplateForOpenWhenLogInUseCase
import com.galnodex.datamobilex.ui.presentation.main.MainViewModel
import com.galnodex.datamobilex.ui.presentation.main.MainViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainModule = module {
    // The bus is not looked up in the graph but is destructured from the first parameter passed
    // with the request, so callers must supply it, for example via parametersOf. A request without
    // it, or with a first value of another type, fails when this lambda runs. Named arguments keep
    // the wiring independent of constructor parameter order.
    viewModel<MainViewModel> { (bus: ActivityEventBus) ->
        MainViewModelImpl(
            settingsManager = get<SettingsManager>(),
            findTemplateForOpenWhenLogInUseCase =
                get<FindTemplateForOpenWhenLogInUseCase>(),
            cloudLicenseManager = get<CloudLicenseManager>(),
            logoutUseCase = get<LogoutUseCase>(),
            licenseProvider = get<LicenseProvider>(),
            sessionProvider = get<SessionProvider>(),
            userRightsProvider = get<UserRightsProvider>(),
            appProfilesManager = get<AppProfilesManager>(),
            unloadUpdatedArtsUseCase = get<UnloadUpdatedArtsUseCase>(),
            activityEventBus = bus
        )
    }
}
