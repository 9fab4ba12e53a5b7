package com.galnodex.datamobilex.core.licensing.device

import device.sdk.Information

/**
 * MobileBase Device Id
 *
 * Returns the serial number of the device.
 */
object MobileBaseDeviceId {
    fun get(): String? {
        return Information().serialNumber
    }
}
