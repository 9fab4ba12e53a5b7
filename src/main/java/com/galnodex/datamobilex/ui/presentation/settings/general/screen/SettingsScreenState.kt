package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Abstract settings screen state whose subclasses must handle each SettingsViewModel Event via
 * handleEvent.
 */
abstract class SettingsScreenState : BaseScreenState() {
    abstract fun handleEvent(event: SettingsViewModel.Event)
}
