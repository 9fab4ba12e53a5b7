/*
 * Reads the device serial number on Honeywell hardware and prefixes it with a fixed string.
 * getSerialNumberQApi prefers the ezservice package, which it starts, polls until a serial appears
 * and then stops, and otherwise falls back to DeviceManager. It returns null when neither source
 * is available or the chosen one yields nothing, and exceptions from the services are printed
 * rather than thrown.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.honeywell.ezservice.EzServiceManager
import com.honeywell.osservice.sdk.DeviceManager
import java.util.Locale

object HoneywellLicensing {
    /**
     * This is a case-insensitive substring match, so a manufacturer such as "Honeywell
     * International" also counts.
     */
    fun isHoneywell(): Boolean = Build.MANUFACTURER.lowercase(Locale.getDefault())
        .contains("Honeywell".lowercase())

    fun getSerialNumberQApi(context: Context): String? = if (isWithEz(context)) {
        getSerialNumberByEz(context)
    } else {
        if (isWithDeviceManager(context)) getSerialNumberByDeviceManager(context) else null
    }

    private fun isWithDeviceManager(context: Context): Boolean {
        // Catches Throwable, so an Error such as a missing SDK class also yields false.
        return try {
            getDeviceManager(context) != null
        } catch (ex: Throwable) {
            ex.printStackTrace()
            false
        }
    }

    private fun isWithEz(context: Context): Boolean {
        val ezService = Intent()
        ezService.setPackage("com.honeywell.ezservice")
        val pEzService = context.packageManager.resolveService(ezService, 0) != null
        val pEzServiceClient = context.packageManager.resolveService(ezService, 0) != null

        // Both checks must hold: the manufacturer is Honeywell and the service package resolves.
        return isHoneywell() && (pEzService || pEzServiceClient)
    }

    private fun getSerialNumberByDeviceManager(context: Context): String? {
        var sn: String? = null
        try {
            val manager = getDeviceManager(context)
            if (manager == null) {
                sn = null
            } else {
                // A null serial leaves sn null, and otherwise "abc12" becomes "Q01abc12" with its
                // case kept.
                manager.serialNumber?.let {
                    sn = "Q01$it"
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return sn
    }

    private fun getSerialNumberByEz(context: Context): String? {
        var epid: String? = null
        var cpid: String? = null
        try {
            enableHoneywellEzService(context)
            cpid = getHoneywellEzServiceSN()
            disableHoneywellEzService(context)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Empty or null cpid gives null, and otherwise "abc12" becomes "Q01ABC12", upper-cased
        // unlike the DeviceManager path.
        if (!TextUtils.isEmpty(cpid)) epid = "Q01$cpid"
        if (epid != null) epid = epid.uppercase(Locale.getDefault())
        return epid
    }

    // Waits up to ten half-second intervals for the service to start answering
    private fun enableHoneywellEzService(context: Context) {
        EzServiceManager.initService(context)
        // The loop stops early once a serial is readable and does not fail on timeout, so the
        // caller may still read null. It blocks the thread for up to about five seconds.
        for (i in 0..9) if (!isHoneywellEzServiceRunning()) Thread.sleep(500) else break
    }

    private fun disableHoneywellEzService(context: Context) {
        EzServiceManager.destroyService(context)
    }

    // The service reports "..." while no serial number is available yet
    private fun getHoneywellEzServiceSN(): String? {
        val value = EzServiceManager.getSerialNumber()
        return if (value != "...") value else null
    }

    private fun isHoneywellEzServiceRunning(): Boolean {
        var runing = false
        try {
            // Any readable serial counts as running, and an exception counts as not running.
            runing = getHoneywellEzServiceSN() != null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return runing
    }

    private fun getDeviceManager(context: Context): DeviceManager? =
        DeviceManager.getInstance(context)
}
