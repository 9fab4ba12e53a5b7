/*
 * Holds the two remap-keys settings lists as Compose observable state and fills them from
 * view-model events, so composables that read the getters recompose when a new load arrives. Both
 * lists stay null until the first SettingsLoaded event reaches handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsRemapKeysScreenStateImpl : SettingsRemapKeysScreenState() {

    /**
     * Null until the first load; the getter exposes it read-only, and only handleEvent writes it
     * through the private setter.
     */
    private val baseSettingsItemsState: MutableState<List<SettingsItem>?> =
        mutableStateOf(null)
     private fun setBaseSettingsItems(value: List<SettingsItem>?) { baseSettingsItemsState.value = value }

    override val baseSettingsItems: List<SettingsItem>? get() = baseSettingsItemsState.value
    private val notificationSettingsItemsState: MutableState<List<SettingsItem>?> =
        mutableStateOf(null)
     private fun setNotificationSettingsItems(value: List<SettingsItem>?) { notificationSettingsItemsState.value = value }

    override val notificationSettingsItems: List<SettingsItem>? get() = notificationSettingsItemsState.value

    override fun handleEvent(event: SettingsRemapKeysViewModel.Event){
        when (event) {
            is SettingsRemapKeysViewModel.Event.SettingsLoaded -> {
                setBaseSettingsItems(event.baseSettingsItems)
                setNotificationSettingsItems(event.notificationSettingsItems)
            }
        }
    }
}
