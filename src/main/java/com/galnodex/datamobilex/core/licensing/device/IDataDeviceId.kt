/*
 * Resolves an iData device serial. When Google Play services report SUCCESS and the
 * vendor.gsm.serial property is non-empty, that property is used. Otherwise the vendor DeviceApi
 * is queried with retries. Spaces are removed from whichever value is found.
 */
package com.galnodex.datamobilex.core.licensing.device

import android.content.Context
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.idata.api.DeviceApi
import java.lang.reflect.Method
import kotlinx.coroutines.delay

class IDataDeviceId(private val context: Context) {

    suspend fun getSn(): String? {
        // Because of lazy and the && short-circuit, the property is read only when Play services
        // are available.
        val sn by lazy { getSnFromGoogleServices(SN_KEY) }
        val serialNumber = if (isGoogleServicesAvailable() && !sn.isNullOrEmpty()) sn
        else getSnFromApi()
        return serialNumber?.replace(" ", "")
    }

    private fun isGoogleServicesAvailable(): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    }

    private fun getSnFromGoogleServices(key: String): String? {
        var result: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get: Method = c.getMethod("get", String::class.java)
            result = get.invoke(c, key) as String
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // An empty property becomes null, which sends getSn to the API.
        return if (result?.isEmpty() == true) null else result
    }

    private suspend fun getSnFromApi(): String? = try {
        var serialNumber: String? = null
        val apiDevice: DeviceApi = DeviceApi.getInstance(context)

        apiDevice.init()
        serialNumber = apiDevice.getDeviceSN()
        if (serialNumber != null) {
            serialNumber
        } else {
            val maxAttempts = 10

            // The range is inclusive, so up to eleven more reads run, each failure followed by a
            // 300 ms suspend.
            for (i in 0..maxAttempts) {
                serialNumber = apiDevice.getDeviceSN()
                if (serialNumber != null) {
                    break
                }
                delay(300)
            }
            serialNumber
        }
    } catch (e: Exception) {
        // An exception from init or any read ends the retries and returns null.
        e.printStackTrace()
        null
    }

    companion object {
        private const val SN_KEY = "vendor.gsm.serial"

        fun isIData(): Boolean {
            return Build.BRAND.equals("iData", ignoreCase = true)
        }
    }
}
