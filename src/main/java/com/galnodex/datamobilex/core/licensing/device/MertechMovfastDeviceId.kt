package com.galnodex.datamobilex.core.licensing.device

import android.content.Context

import com.xcheng.deviceconfig.DeviceInfo

/**
 * Mertech Movfast Device ID
 * Returns the serial number of the device.
 */
class MertechMovfastDeviceId(private val context: Context) {
    /**
     * Retrieves the Serial Number (SN) of the device, if available.
     *
     * @return The Serial Number (SN) as a String, or null if it could not be obtained.
     */
    fun get(): String? {
        return try {
            DeviceInfo.init(this.context)

            // Initial attempt
            var sn = getSnFromApi()

            // Subsequent attempts if initial one fails
            if (sn.isNullOrEmpty()) {
                for (attempt in 0 until 16) {
                    sn = getSnFromApi()
                    if (!sn.isNullOrEmpty()) break // Exit loop on success
                    Thread.sleep(500) // Wait before retrying
                }
            }

            // Return the SN if it's not null or empty, otherwise return null
            sn.takeIf { !it.isNullOrEmpty() }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Retrieves the Serial Number (SN) from the DeviceInfo API.
     *
     * @return The Serial Number as a String, or null if an exception occurs.
     */
    private fun getSnFromApi(): String? {
        return try {
            DeviceInfo.getSN(this.context)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }
}
