/*
 * Obtains the device serial number through the Zebra identifiers wrapper. It turns the
 * asynchronous callback into a blocking call by waiting on a shared lock, and retries when no
 * serial comes back.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.Context
import com.zebra.deviceidentifierswrapper.DIHelper
import com.zebra.deviceidentifierswrapper.IDIResultCallbacks

class ZebraLicensing(
    private val context: Context
) {
    private val lock = Object()

    /**
     * Makes one call, then up to six more with a half-second pause after each null, which is at
     * most seven calls. If all fail it returns null.
     */
    fun getSn(): String? {
        var result = getSnFromService()
        if (result != null) return result
        for (i in 0..5) {
            result = getSnFromService()
            if (result != null) return result
            Thread.sleep(500)
        }
        return result
    }

    private fun getSnFromService(): String? {
        var result: String? = null
        DIHelper.getSerialNumber(context, object : IDIResultCallbacks {
            override fun onSuccess(message: String?) {
                result = message
                // Kotlin's Any lacks wait and notify, hence the casts to java.lang.Object.
                synchronized(lock) {
                    (lock as java.lang.Object).notify()
                }
            }

            override fun onError(message: String?) {
                synchronized(lock) {
                    (lock as java.lang.Object).notify()
                }
            }

            override fun onDebugStatus(message: String?) {
                if (message?.contains("EMDKManager reseted", true) == true) {
                    onError(message)
                }
            }

        })
        // Blocks until one of the callbacks reports back
        synchronized(lock) { (lock as java.lang.Object).wait() }
        return result
    }
}
