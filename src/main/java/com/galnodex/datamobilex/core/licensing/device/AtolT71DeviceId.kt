/*
 * Reads the vendor.gsm.serial property through SysProp and keeps only the text before its first
 * space.
 */
package com.galnodex.datamobilex.core.licensing.device

import com.galnodex.datamobilex.core.SysProp

object AtolT71DeviceId {

    fun get(): String? {
        return getFromVendorSerial()
    }

    private fun getFromVendorSerial(): String? {
        val serial = SysProp.getString("vendor.gsm.serial")?.let {
            it.substring(0, it.indexOf(" "))
        }
        return serial
    }
}
