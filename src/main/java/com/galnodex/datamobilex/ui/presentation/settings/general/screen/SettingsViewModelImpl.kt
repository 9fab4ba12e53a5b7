package com.galnodex.datamobilex.ui.presentation.settings.general.screen

/**
 * Concrete settings view model that adds nothing to SettingsViewModel's inherited behavior.
 */
class SettingsViewModelImpl : SettingsViewModel()
