/*
 * Sets out what the scanner settings screen reads and calls: an observable property list, the
 * scanner vendor, a loading mode, an event handler, and typed setters that find a property by its
 * key.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

abstract class SettingsScannerScreenState : BaseScreenState() {
    /**
     * id pairs each mode with a fixed number: 0 for USUAL and 1 for LOADING.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    abstract val settings: SnapshotStateList<AvailableBarcodeScannerProperty>
    abstract val device: ScannerProvider.ScannerVendor?
    abstract val state: ScreenState

    abstract suspend fun handleEvent(event: SettingsScannerViewModel.Event, notificationBus: NotificationBus)
    /**
     * There is one overload per value type, so each kind of control writes back through the same
     * key.
     */
    abstract fun onItemChanged(key: String, value: Boolean)
    abstract fun onItemChanged(key: String, value: String?)
    abstract fun onItemChanged(key: String, value: Int?)
}
