/*
 * Keeps the scanner settings screen state in Compose snapshot state, so reads in the UI recompose
 * when it changes. A SettingsLoaded event switches the mode to USUAL and replaces the property
 * list, and any other event is ignored. Each onItemChanged overload looks up a property by key,
 * searching nested sub-items depth first, and writes the new value into it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerScreenState.ScreenState

class SettingsScannerScreenStateImpl(
    initialScreenState: ScreenState,
    initialDevice: ScannerProvider.ScannerVendor?
) : SettingsScannerScreenState() {

    /**
     * The private set means only handleEvent changes the mode here. It becomes USUAL when settings
     * arrive, and nothing in this class sets LOADING.
     */
    override var state: ScreenState by mutableStateOf(initialScreenState)
        private set

    /**
     * The list starts empty, so onItemChanged finds nothing and has no effect until the first
     * SettingsLoaded event.
     */
    override val settings: SnapshotStateList<AvailableBarcodeScannerProperty> = mutableStateListOf()

    /**
     * Nothing in this class reassigns the device after construction.
     */
    override var device: ScannerProvider.ScannerVendor? by mutableStateOf(initialDevice)
        private set

    override suspend fun handleEvent(
        event: SettingsScannerViewModel.Event,
        notificationBus: NotificationBus
    ) {
        if (event is SettingsScannerViewModel.Event.SettingsLoaded) {
            state = ScreenState.USUAL
            // Clearing before addAll replaces the whole list, so a repeated SettingsLoaded does
            // not duplicate entries.
            this.settings.clear()
            this.settings.addAll(event.settings)
        }
    }

    /**
     * An unknown key has no effect and raises no error, because getProperty returns null.
     */
    override fun onItemChanged(key: String, value: Boolean) {
        getProperty(key)?.property?.let {
            it.value = value
        }
    }

    override fun onItemChanged(key: String, value: String?) {
        getProperty(key)?.property?.let {
            it.value = value
        }
    }

    override fun onItemChanged(key: String, value: Int?) {
        getProperty(key)?.property?.let {
            it.value = value
        }
    }

    // Searches the items and, recursively, their sub-items for the given key.
    private fun getProperty(
        key: String,
        items: List<AvailableBarcodeScannerProperty> = settings
    ): AvailableBarcodeScannerProperty? {

        // The search checks an item's own key before its sub-items and returns the first match.
        // With duplicate keys, the one that comes earliest in depth-first order is changed.
        items.forEach {
            if (it.property.key == key) {
                return it
            }
            else{
                it.subItems?.let { subItems ->
                    getProperty(key, subItems)?.let {
                        return it
                    }
                }
            }
        }
        return null
    }
}
