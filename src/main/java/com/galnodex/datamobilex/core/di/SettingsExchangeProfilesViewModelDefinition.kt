package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.ui.presentation.settings.profiles.select.SettingsExchangeProfilesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.profiles.select.SettingsExchangeProfilesViewModelImpl

import org.koin.core.definition.Definition

/**
 * Resolution fails when the view model is created if any of its four dependencies has no
 * definition in a loaded module.
 */
internal val SettingsExchangeProfilesViewModelDefinition : Definition<SettingsExchangeProfilesViewModel> =
    {
        val exchangeProfileManager: ExchangeProfileManager = get()
        val settingsManager: SettingsManager = get()
        val remoteExchangeProvider: RemoteExchangeProvider = get()
        val licenseProvider: LicenseProvider = get()
        SettingsExchangeProfilesViewModelImpl(
            exchangeProfileManager,
            settingsManager,
            remoteExchangeProvider,
            licenseProvider
        )
    }
