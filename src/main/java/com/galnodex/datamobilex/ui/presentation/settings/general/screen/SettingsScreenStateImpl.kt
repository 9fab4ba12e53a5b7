package com.galnodex.datamobilex.ui.presentation.settings.general.screen

/**
 * Concrete settings screen state whose handleEvent ignores every event it receives.
 */
class SettingsScreenStateImpl : SettingsScreenState() {
    override fun handleEvent(event: SettingsViewModel.Event) {
    }
}
