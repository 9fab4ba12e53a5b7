/*
 * Reads the serial number from a source chosen by API level: the ro.sunmi.serial system property
 * through reflection on Android 11 and above, Build.getSerial on 8.0 to 10, and Build.SERIAL below
 * that. Any Exception is printed and turned into null.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.os.Build

import java.lang.reflect.Method

/**
 * Sunmi Device Id
 *
 * Returns the serial number of the device.
 */
object SunmiDeviceId {
    fun get(): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val c = Class.forName("android.os.SystemProperties")
                val get: Method = c.getMethod("get", String::class.java)
                val property_get = get.invoke(c, "ro.sunmi.serial") as String
                property_get
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Build.getSerial()
                } else {
                    // An unknown legacy serial is reported as null.
                    if (Build.SERIAL == Build.UNKNOWN) {
                        null
                    } else {
                        Build.SERIAL
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
