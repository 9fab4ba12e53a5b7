/*
 * Reads the serial number from one of two system properties through SysProp, printing and
 * swallowing any exception either read throws.
 */
package com.galnodex.datamobilex.core.licensing.device

import com.galnodex.datamobilex.core.SysProp

/**
 * Urovo Device Id
 *
 * Returns the serial number of Urovo device.
 */
object UrovoDeviceId {

    fun get(): String? {
        // ro.serialno is read only when the first read gives null, so a non-null empty result is
        // returned as is.
        return getBySerialNo() ?: getByRoSerialNo()
    }

    private fun getBySerialNo(): String? {
        return try {
            SysProp.getString("persist.sys.product.serialno")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }

    private fun getByRoSerialNo(): String? {
        return try {
            SysProp.getString("ro.serialno")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }
}
