/*
 * Holds the key names of license data fields: identifiers, expiry times, feature flags, variant
 * and type.
 */
package com.galnodex.datamobilex.core.remote.data.consts.response.cloud

object LicenseDataEntityConst {
    const val MERCHANT_ID_KEY = "merchant_id"
    /**
     * The key text is device_code, the same name the promo request bodies use for the device
     * identifier.
     */
    const val DEVICE_ID_KEY = "device_code"
    const val LICENSE_EXPIRED_AT_KEY = "license_expired_at"
    const val SUPPORT_EXPIRED_AT_KEY = "support_expired_at"
    const val IS_DUPLICATE = "is_duplicate"
    const val IS_RFID_KEY = "is_rfid"
    const val IS_MARKING_KEY = "is_mark"
    const val IS_EGAIS_KEY = "is_egais"
    const val IS_NFR_KEY = "is_nfr"
    const val LICENSE_VARIANT_KEY = "variant"
    const val LICENSE_TYPE_KEY = "license_type"
}
