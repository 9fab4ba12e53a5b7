package com.galnodex.datamobilex.core.licensing.device

import com.meferi.sdk.DeviceManager

/**
 * Meferi Device Id
 *
 * Returns the serial number of the device.
 */
object MeferiDeviceId {
    fun get(): String? {
        return getValueFromSdk().takeUnless { it.isNullOrBlank() }
    }

    private fun getValueFromSdk(): String? {
        return try {
            DeviceManager().deviceId
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            null
        }
    }
}
