package com.galnodex.datamobilex.core.licensing.device

import com.pos.sdk.accessory.POIGeneralAPI

/**
 * Mertech S5 Device Id
 *
 * Returns the serial number of the device.
 */
object MertechS5DeviceId {
    /**
     * Retrieves the Serial Number (SN) of the device, if available
     *
     * @return The Serial Number (SN) as a String, or null if it could not be obtained
     */
    fun get(): String? {
        return try {
            POIGeneralAPI.getDefault().getVersion(7)
        } catch (ex: Throwable) {
            null
        }
    }
}
