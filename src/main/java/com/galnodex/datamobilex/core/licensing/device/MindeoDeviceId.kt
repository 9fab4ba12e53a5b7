package com.galnodex.datamobilex.core.licensing.device

import com.hyatta.hdms.HDMSManager
import com.hyatta.hdms.device.DeviceControlManager

import kotlinx.coroutines.delay

/**
 * Mindeo Device Id
 * Returns the serial number of the device.
 */
object MindeoDeviceId {
    private const val DELAY = 1000L

    /**
     * Retrieve the serial number of the device with retries.
     *
     * @return The serial number or null if it was not possible to retrieve it.
     */
    suspend fun get(): String? {
        return getSnWithAttempts(30)
    }

    private suspend fun getSnWithAttempts(attempts: Int): String? {
        // We check that the number of attempts is not less than 1
        require(attempts >= 1) { "attempts must be greater than or equal to 1" }

        var sn: String? = null
        var attempt = 0

        do {
            sn = getSnFromApi()
            // we leave the cycle if we succeed or run out of attempts
            if (!sn.isNullOrEmpty() || ++attempt == attempts) break
            delay(DELAY)
        } while (attempt < attempts)

        return sn
    }

    private fun getSnFromApi(): String? {
        return try {
            (HDMSManager.getInstance()
                .getModuleManager(HDMSManager.MODULE_TYPE.DEVICE_CONTROL)
                    as DeviceControlManager)
                .deviceSN
                .takeUnless { it.isNullOrEmpty() }
        } catch (ex: Throwable) {
            null
        }
    }
}
