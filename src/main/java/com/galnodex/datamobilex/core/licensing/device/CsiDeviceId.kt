/*
 * Creates an android.bld.DeviceManager and returns its sN value unchanged.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.bld.DeviceManager

object CsiDeviceId {

    fun get(): String? {
        return DeviceManager().sN
    }
}
