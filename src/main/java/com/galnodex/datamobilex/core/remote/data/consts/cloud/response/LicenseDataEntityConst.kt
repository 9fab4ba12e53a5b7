/*
 * Holds the license response field keys from the Cloud API as compile-time strings, which Kotlin
 * inlines wherever they are used.
 */
package com.galnodex.datamobilex.core.remote.data.consts.cloud.response

/**
 * Константы с названиями полей в ответе от Cloud API
 */
object LicenseDataEntityConst {

    /**
     * The constant is named as a device id, but the key it matches is "device_code", the same
     * string sent as CloudRequestParamsConst.DEVICE_CODE.
     */
    const val DEVICE_ID_KEY = "device_code"
    const val MERCHANT_ID_KEY = "merchant_id"
    const val LICENSE_TYPE_KEY = "license_type"
    const val LICENSE_VARIANT_KEY = "variant"
    const val IS_MARKING_KEY = "is_mark"
    const val OFFLINE_EXPIRED_AT_KEY = "offline_expired_at"
    const val LICENSE_EXPIRED_AT_KEY = "license_expired_at"
    const val SUPPORT_EXPIRED_AT_KEY = "support_expired_at"
    const val IS_EGAIS_KEY = "is_egais" // Alco
    const val IS_NFR_KEY = "is_nfr" // Notforresale
    const val IS_RFID_KEY = "is_rfid" // RFID
    const val IS_DUPLICATE = "is_duplicate"
    const val OFFLINE_MODE_TYPE = "offline_mode_type"
    const val IS_OFFLINE = "is_offline"
    const val SUBSCRIPTION_TYPE = "subscription_type"

}
