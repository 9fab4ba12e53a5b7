/*
 * Gets the device serial number by broadcasting a request to a system startup service and blocking
 * until a reply broadcast carries it back. getSn registers the receiver, sends the request, waits
 * on the shared lock and then unregisters. The receiver stores the reply's extra in sn and wakes
 * the waiting thread. Once sn is non-null, later calls return the cached value without
 * broadcasting again.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

/**
 * M3 Mobile Device Id
 *
 * Returns the serial number of the device.
 */
class M3MobileDeviceId(private val context: Context) {

    private var sn: String? = null
    private val lock = Object()

    private val startupResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == STARTUP_ACTION_SYSTEM_RESPONSE) {
                // A reply without this extra leaves sn null, so the next getSn call sends the
                // request again.
                sn = intent.getStringExtra(KEY_get_serial)
                synchronized(lock) {
                    lock.notify()
                }
            }
        }
    }

    fun getSn(): String? {
        if (sn == null) {
            registerReceiver()
            context.sendBroadcast(
                Intent(STARTUP_ACTION_SYSTEM).putExtra(
                    "setting",
                    KEY_get_serial
                )
            )
            // Returns when the receiver notifies or after 10000 ms, whichever comes first; on
            // timeout sn stays null and null is returned.
            synchronized(lock) { lock.wait(10000) }
            unregisterReceiver()
        }
        return sn
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(STARTUP_ACTION_SYSTEM_RESPONSE)
        context.registerExportedBroadcastReceiver(startupResponseReceiver, filter)
    }

    private fun unregisterReceiver() {
        context.unregisterReceiver(startupResponseReceiver)
    }

    private companion object {
        private const val KEY_get_serial = "get_serial"
        private const val STARTUP_ACTION_SYSTEM = "com.android.server.startupservice.system"
        private const val STARTUP_ACTION_SYSTEM_RESPONSE =
            "com.android.server.startupservice.system.response"
    }
}
