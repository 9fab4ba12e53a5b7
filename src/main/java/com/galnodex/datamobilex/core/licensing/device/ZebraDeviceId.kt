package com.galnodex.datamobilex.core.licensing.device

import android.content.Context

import com.zebra.deviceidentifierswrapper.DIHelper
import com.zebra.deviceidentifierswrapper.IDIResultCallbacks

/**
 * Zebra Device Id
 * Returns the serial number of the device.
 */
class ZebraDeviceId(private val context: Context) {

    /**
     * Retrieves the serial number of the device, if available.
     *
     * @return The serial number as a String, or null if not available.
     */
    fun getSn(): String? {
        val sn = getSnFromService()
        return if (sn == null) {
            repeat(6) {
                getSnFromService()?.let { return it }
                Thread.sleep(500)
            }
            null
        } else {
            sn
        }
    }

    private fun getSnFromService(): String? {
        var sn: String? = null
        DIHelper.getSerialNumber(context, object : IDIResultCallbacks {
            override fun onSuccess(serialNumber: String) {
                sn = serialNumber
                synchronized(lock) { lock.notify() }
            }

            override fun onError(error: String?) {
                error?.let {
                    if (!it.contains("EMDKManager reseted", true)) {
                        synchronized(lock) { lock.notify() }
                    }
                }
            }

            override fun onDebugStatus(status: String?) {}
        })
        // Wait for the callback to notify us.
        synchronized(lock) { lock.wait() }
        return sn
    }

    val lock = Object()
}
