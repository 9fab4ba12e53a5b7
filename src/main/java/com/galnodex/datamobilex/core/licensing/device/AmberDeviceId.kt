/*
 * Returns the Build.getSerial hardware serial, upper-cased with the default locale.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.os.Build
import java.util.Locale

object AmberDeviceId {

    fun get(): String? {
        val serial = Build.getSerial()?.uppercase(Locale.getDefault())
        return serial
    }
}
