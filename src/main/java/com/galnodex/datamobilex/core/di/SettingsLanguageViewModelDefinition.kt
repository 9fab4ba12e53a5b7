/*
 * Registers a Koin factory for the language settings view model, which has one dependency.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.language.SettingsLanguageViewModel
import com.galnodex.datamobilex.ui.presentation.settings.language.SettingsLanguageViewModelImpl

import org.koin.core.definition.Definition

/**
 * The single get() takes its type from the constructor's only parameter.
 */
internal val SettingsLanguageViewModelDefinition : Definition<SettingsLanguageViewModel> =
    {
        SettingsLanguageViewModelImpl(
            get()
        )
    }
