/*
 * Declares the remap-keys view-model contract: callers invoke loadSettings or save, and loaded
 * data comes back as an Event sent through BaseViewModel.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/** ViewModel contract: public actions and events. **/
abstract class SettingsRemapKeysViewModel: BaseViewModel<SettingsRemapKeysViewModel.Event>() {
    /** Events.
     * @see [BaseViewModel.sendEvent]
     * **/
    sealed class Event : VMEvent {
        /**
         * Carries both groups in one event so the screen state updates the two lists together.
         */
        data class SettingsLoaded(
            val baseSettingsItems: List<SettingsItem>,
            val notificationSettingsItems: List<SettingsItem>
        ) : Event()
    }
    /** Public actions (methods) **/
    abstract fun loadSettings()
    abstract fun save(item: SettingsItem.Detail.IntItem, value: Int?)
}
