package com.galnodex.datamobilex.core.licensing.device

import java.lang.reflect.Method

/**
 * Proton Device Id
 * Returns the serial number of the device.
 */
object ProtonDeviceId {
    /**
     * Retrieves the serial number of the device, if available.
     *
     * @return The serial number as a String, or null if it could not be obtained.
     */
    fun get(): String? {
        return getFromProperties()
    }

    /**
     * Retrieves the serial number from system properties.
     *
     * @return The serial number as a String, or null if it could not be obtained.
     */
    private fun getFromProperties(): String? {
        val klass = Class.forName("android.os.SystemProperties")
        val method: Method = klass.getDeclaredMethod("get", String::class.java)
        val value = method.invoke(null, "vendor.gsm.serial")
        val serial = value as? String
        return if (serial.isNullOrEmpty()) null else serial.split(" ").firstOrNull()
    }
}
