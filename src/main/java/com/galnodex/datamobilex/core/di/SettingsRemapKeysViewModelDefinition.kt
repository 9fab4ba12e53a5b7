/*
 * Registers a Koin factory for the key remapping settings view model, which is built from the
 * application settings repository found in scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.remapKeys.SettingsRemapKeysViewModel
import com.galnodex.datamobilex.ui.presentation.settings.remapKeys.SettingsRemapKeysViewModelImpl

import org.koin.core.definition.Definition

/**
 * The declared local type fixes the lookup, so the container must hold an
 * ApplicationSettingsRepository.
 */
internal val SettingsRemapKeysViewModelDefinition : Definition<SettingsRemapKeysViewModel> = {
    val applicationSettingsRepository: ApplicationSettingsRepository = get()
    SettingsRemapKeysViewModelImpl(applicationSettingsRepository)
}
