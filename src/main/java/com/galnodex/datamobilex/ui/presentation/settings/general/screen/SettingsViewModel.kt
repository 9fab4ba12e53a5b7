package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * Abstract settings view model parameterised by its own nested Event type.
 */
abstract class SettingsViewModel : BaseViewModel<SettingsViewModel.Event>() {

    // Events
    sealed class Event : VMEvent
}
