package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsRemapKeysScreenState : BaseScreenState() {
    /**
     * Each ViewModel event is passed to the state through this method.
     */
    abstract fun handleEvent(event: SettingsRemapKeysViewModel.Event)

    abstract val baseSettingsItems: List<SettingsItem>
    abstract val notificationSettingsItems: List<SettingsItem>
}
