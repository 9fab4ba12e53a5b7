/*
 * Returns a serial only on models whose name starts with RS or RK. It reads system properties by
 * reflection, with "unknown" as the default value.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.os.Build
import android.text.TextUtils

object CipherLabDeviceId {
    fun get(): String? {

        if (Build.MODEL.startsWith("RS") || Build.MODEL.startsWith("RK")) {
            var serial = getSystemProperty("persist.sys.devceinfo.serialnumber")
            // If the first key gives an empty value or the "unknown" default, the second key is
            // tried. Its value is returned as is, even if it is "unknown" too.
            if (TextUtils.isEmpty(serial) || serial == "unknown") {
                serial = getSystemProperty("persist.sys.deviceinfo.serialnumber")
            }

            return serial
        } else {
            return null
        }
    }

    private fun getSystemProperty(key: String): String? {
        val systemPropertiesClazz = Class.forName("android.os.SystemProperties")
        val getMethod = systemPropertiesClazz.getMethod(
            "get",
            String::class.java,
            String::class.java
        )
        val value = getMethod.invoke(systemPropertiesClazz, key, "unknown")

        return value as? String
    }
}
