/*
 * Declares a single method that returns a device identifier string.
 */
package com.galnodex.datamobilex.core.licensing

interface DeviceIdProvider {

    fun getDeviceId(): String
}
