package com.galnodex.datamobilex.ui.presentation.settings.general.content

import android.app.ActivityManager
import android.content.Context
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 *
 * Component for UI element interactions related to the Settings Content Screen.
 *
 */
class SettingsContentScreenComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager) {

    /**
     * Reconnects the scanner according to the settings.
     */
    fun reconnectScanner() {
        (context as? DMBaseFragmentActivity)?.reconnectScannerBySettings()
    }

    /**
     * Reconnects the RFID reader according to the settings.
     */
    fun reconnectRfid() {
        (context as? DMBaseFragmentActivity)?.reconnectRfidBySettings()
    }

    /**
     * Reconnects the NFC reader according to the settings.
     */
    fun reconnectNfc() {
        (context as? DMBaseFragmentActivity)?.reconnectNfcBySettings()
    }

    /**
     * Sets up the power saving mode according to the settings.
     */
    fun setupPowerSavingModeBySettings() {
        (context as? DMBaseFragmentActivity)?.setupPowerSavingModeBySettings()
    }

    /**
     * Updates the scanner parameters according to the settings.
     */
    fun updateScannerParams() {
        (context as? DMBaseFragmentActivity)?.updateScannerParams()
    }

    /**
     * Resets the application data.
     */
    fun resetData() {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
    }
}
