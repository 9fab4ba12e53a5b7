package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.ui.presentation.settings.profiles.list.SettingsExchangeProfileListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.profiles.list.SettingsExchangeProfileListViewModelImpl

import org.koin.core.definition.Definition

/**
 * Resolution fails when the view model is created if ExchangeProfileManager has no definition in
 * a loaded module.
 */
internal val SettingsExchangeProfileListViewModelDefinition : Definition<SettingsExchangeProfileListViewModel> =
    {
        val profileManager: ExchangeProfileManager = get()
        SettingsExchangeProfileListViewModelImpl(profileManager)
    }
