package com.galnodex.datamobilex.core.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ViewModelsModule {
    /**
     * Each entry forwards the Koin scope and the caller's parameters to a definition lambda kept
     * in its own file.
     */
    val viewModelsModule: Module = module {

        // This definition requires an ActivityEventBus parameter at injection.
        viewModel { AccountingExchangeSettingsViewModelDefinition(this, it) }

        viewModel { SystemDataExchangeSettingsViewModelDefinition(this, it) }

        viewModel { AppUpdateExchangeSettingsViewModelDefinition(this, it) }

        viewModel { SettingsAppProfilesViewModelDefinition(this, it) }

        viewModel { SettingsRemapKeysViewModelDefinition(this, it) }

        viewModel { SettingsLanguageViewModelDefinition(this, it) }

        viewModel { SettingsDocViewListViewModelDefinition(this, it) }

        viewModel { SettingsDocHotkeysViewModelDefinition(this, it) }

        viewModel { SettingsHotkeyListViewModelDefinition(this, it) }

        viewModel { TemplateDetailsViewModelDefinition(this, it) }
    }
}
