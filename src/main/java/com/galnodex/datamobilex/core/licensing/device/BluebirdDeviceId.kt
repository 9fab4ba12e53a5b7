/*
 * Asks the Bluebird SettingManager system service for deviceSerial. The result is null when the
 * service cannot be obtained or the serial is null or blank.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.Context
import com.bluebird.system.SettingManager

class BluebirdDeviceId(private val context: Context) {

    fun get(): String? {
        return getFromSerialNo()
    }

    private fun getFromSerialNo(): String? {
        val serialView = getSettingsService()
        val serial = serialView?.deviceSerial
        return serial.takeIf { !it.isNullOrBlank() }
    }

    private fun getSettingsService(): SettingManager? {
        // Any exception from getSystemService is swallowed here, so it turns into a null serial.
        return try {
            context.getSystemService(SettingManager::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
