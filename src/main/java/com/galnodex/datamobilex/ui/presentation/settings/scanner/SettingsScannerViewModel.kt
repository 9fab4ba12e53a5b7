/*
 * Sets out the scanner settings view model: it loads and saves the property list, exposes the
 * vendor, and emits Exit or SettingsLoaded events.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsScannerViewModel : BaseViewModel<SettingsScannerViewModel.Event>() {

    sealed class Event : VMEvent {
        object Exit : Event()
        /**
         * SettingsScannerScreenStateImpl copies this list into its state, replacing what was shown
         * before.
         */
        data class SettingsLoaded(val settings: List<AvailableBarcodeScannerProperty>) : Event()
    }

    abstract fun loadSettings()
    abstract fun save(settings: List<AvailableBarcodeScannerProperty>)

    abstract val scannerVendor: ScannerProvider.ScannerVendor
}
