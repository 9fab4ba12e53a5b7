package com.galnodex.datamobilex.core.licensing.device

import android.content.Context

import com.unitech.api.general.GeneralCtrl

/**
 * Unitech Device Id
 *
 * Returns the serial number of the device.
 */
class UnitechDeviceId(private val context: Context) {
    companion object {
        private const val RESULT_CODE_SUCCESS = 0
        private const val RESULT_CODE_ERROR = 1
        private const val SERIAL_NUMBER_KEY = "getDeviceSerialNumber"
        private const val BUNDLE_ERROR_CODE = "errorCode"
        private const val BUNDLE_ERROR_MSG = "errorMsg"
    }

    /**
     * Retrieves the Serial Number (SN) of the device, if available.
     *
     * @return The Serial Number (SN) as a String, or null if it could not be obtained.
     */
    fun getSn(): String? {
        val bundle = GeneralCtrl(this.context).deviceSerialNumber
        val code = bundle.getInt(BUNDLE_ERROR_CODE)
        bundle.getString(BUNDLE_ERROR_MSG)
        return when (code) {
            RESULT_CODE_SUCCESS -> bundle.getString(SERIAL_NUMBER_KEY)
            RESULT_CODE_ERROR -> null
            else -> null
        }
    }
}
