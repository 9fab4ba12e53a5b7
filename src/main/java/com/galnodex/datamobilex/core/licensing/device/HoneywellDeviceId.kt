/*
 * Reads a Honeywell serial through one of two vendor services and prefixes it with "Q01".
 * getSerialNumberQApi prefers the EZ service when the manufacturer matches and a
 * com.honeywell.ezservice service resolves. Otherwise it uses DeviceManager if an instance can be
 * obtained, or returns null. The EZ path starts the service, polls, reads the serial and destroys
 * the service, blocking the calling thread.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.honeywell.ezservice.EzServiceManager
import com.honeywell.osservice.sdk.DeviceManager
import java.util.Locale

object HoneywellDeviceId {

    fun isHoneywell(): Boolean {
        // Both sides are lower-cased, so any capitalisation of the manufacturer name matches.
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains(
            "Honeywell".lowercase(
                Locale.ROOT
            )
        )
    }

    fun getSerialNumberQApi(context: Context): String? {
        return if (isWithEz(context)) {
            getSerialNumberByEz(context)
        } else if (isWithDeviceManager(context)) {
            getSerialNumberByDeviceManager(context)
        } else {
            null
        }
    }


    private fun isWithDeviceManager(context: Context): Boolean {
        return try {
            // Any Throwable, including a missing SDK class, is treated as no DeviceManager.
            getDeviceManager(context) != null
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /** Return whether the device is using EZ with 'EzServiceManager' */
    private fun isWithEz(context: Context): Boolean {
        val intent = Intent()
        intent.setPackage("com.honeywell.ezservice")
        val isWithEz =
            context.packageManager.resolveService(intent, 0) != null || context.packageManager.resolveService(
                intent,
                0
            ) != null

        return isHoneywell() && isWithEz
    }

    /** Return serial number */
    private fun getSerialNumberByDeviceManager(context: Context): String? {
        var serialNumber: String? = null

        try {
            // The prefix is added only when a serial exists, and unlike the EZ path the result is
            // not upper-cased.
            getDeviceManager(context)?.serialNumber?.let { serialNumber = "Q01$it" }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return serialNumber
    }

    /** Return serial number, blocks while waiting for the EZ service */
    private fun getSerialNumberByEz(context: Context): String? {
        var honeywellSn: String? = null

        try {
            enableHoneywellEzService(context)
            // The serial is read once after the wait, even if the wait ran out without the service
            // answering.
            honeywellSn = getHoneywellEzServiceSN()

            disableHoneywellEzService(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Example: an EZ serial "ab12" yields "Q01AB12", while a null or empty one yields null.
        return if (!TextUtils.isEmpty(honeywellSn)) "Q01$honeywellSn".uppercase(Locale.getDefault()) else null
    }

    private fun enableHoneywellEzService(context: Context) {
        EzServiceManager.initService(context)
        var count = 0
        val DEFAULT_TIMEOUT = 10

        // At most ten polls with 500 ms sleeps, so the wait is about five seconds at most. It ends
        // early once a serial can be read.
        while (count < DEFAULT_TIMEOUT && !isHoneywellEzServiceRunning()) {
            Thread.sleep(500)
            count++
        }
    }

    private fun disableHoneywellEzService(context: Context) {
        EzServiceManager.destroyService(context)

    }

    private fun getHoneywellEzServiceSN(): String? {
        val serialNumber = EzServiceManager.getSerialNumber()
        // "..." is treated as no serial, and isHoneywellEzServiceRunning relies on this to tell
        // that the service is not ready.
        return if (serialNumber == "...") null else serialNumber

    }

    private fun isHoneywellEzServiceRunning(): Boolean {
        var isBound = false
        try {
            var serialNumber: String? = getHoneywellEzServiceSN()
            if (serialNumber != null) {
                isBound = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isBound
    }

    /** Get `DeviceManager` instance */
    private fun getDeviceManager(context: Context): DeviceManager? {
        return DeviceManager.getInstance(context)
    }

}
