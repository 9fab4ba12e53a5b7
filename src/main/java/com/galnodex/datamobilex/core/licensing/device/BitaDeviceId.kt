/*
 * Reads system properties by reflection on android.os.SystemProperties. The vendor.gsm.serial
 * value, cut before its first space, is tried first. persist.quectel.sn is used only when that
 * gives null.
 */
package com.galnodex.datamobilex.core.licensing.device

object BitaDeviceId {

    fun get(): String? {
        return getFromVendorSerial() ?: getFromPersist()
    }

    private fun getFromVendorSerial(): String? {
        val serial = getSystemProperties("vendor.gsm.serial")?.let {
            it.substring(0, it.indexOf(" "))
        }
        return serial
    }

    private fun getFromPersist(): String? {
        val serial = getSystemProperties("persist.quectel.sn")
        return serial
    }

    private fun getSystemProperties(properties: String): String? {
        var result: String? = null
        try {
            result = Class.forName("android.os.SystemProperties")
                .getDeclaredMethod("get", String::class.java)
                .invoke(null, properties
                ) as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failed reflective call and an empty value both give null, which is what lets get fall
        // back to the second property.
        return result.takeIf { !result.isNullOrEmpty() }
    }
}
