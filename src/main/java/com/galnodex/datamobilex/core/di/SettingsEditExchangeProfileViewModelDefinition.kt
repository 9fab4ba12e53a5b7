package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileViewModel
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileViewModelImpl

import org.koin.core.definition.Definition

/**
 * Resolution fails when the view model is created if any of its dependencies (managers,
 * repositories and the three connection-check use cases) has no definition in a loaded module.
 */
internal val SettingsEditExchangeProfileViewModelDefinition : Definition<SettingsEditExchangeProfileViewModel> =
    {
        SettingsEditExchangeProfileViewModelImpl(
            exchangeProfileManager = get<ExchangeProfileManager>(),
            settingsManager = get<SettingsManager>(),
            remoteExchangeProvider = get<RemoteExchangeProvider>(),
            licenseProvider = get<LicenseProvider>(),
            localStorageRepository = get<LocalStorageRepository>(),
            bpoCheckConnRepository = get<BpoCheckConnectionRepository>(),
            checkFtpConnectionUseCase = get<CheckFtpConnectionUseCase>(),
            checkYandexDiskConnectionUseCase = get<CheckYandexDiskConnectionUseCase>(),
            checkOnlineConnectionUseCase = get<CheckOnlineConnectionUseCase>(),
        )
    }
