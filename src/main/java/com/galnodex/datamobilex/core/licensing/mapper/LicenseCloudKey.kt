/*
 * Holds the JSON key names that JsonToCloudLicenseResponseMapper reads from a cloud license
 * response. Changing a value changes which field is looked up, and a name that is not found makes
 * that field take its default.
 */
package com.galnodex.datamobilex.core.licensing.mapper

object LicenseCloudKey {
    const val LICENSE_TYPE = "license_type"
    const val IS_EGAIS = "is_egais"
    const val IS_MARK = "is_mark"
    const val IS_NFR = "is_nfr"
    const val IS_RFID = "is_rfid"
    const val IS_OFFLINE = "is_offline"
    const val OFFLINE_TIME = "offline_time"
    const val SUBSCRIPTION_TYPE = "subscription_type"
    const val LICENSE_EXPIRED_AT = "license_expired_at"
    const val SUPPORT_EXPIRED_AT = "support_expired_at"
    const val NEED_UNLOAD_SYSTEM_DATA = "need_unload_system_data"
    const val CAN_LOAD_SETTINGS = "can_load_settings"
    const val CONFIG = "config"
}
