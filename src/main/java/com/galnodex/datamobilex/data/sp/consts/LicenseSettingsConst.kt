/*
 * Holds the "license_settings" collection name and eleven key strings, each equal to its constant
 * name in lower case.
 */
package com.galnodex.datamobilex.data.sp.consts

object LicenseSettingsConst {
    const val SP_NAME = "license_settings"
    const val MERCHANT_ID = "merchant_id"
    const val CLOUD_TOKEN = "cloud_token"
    const val EMAIL = "email"
    const val IS_NEED_SHOW_DEMO_LICENSE_INFO = "is_need_show_demo_license_info"
    /**
     * The three DO_NOT_REMIND keys end in "_expired", "_by_month" and "_by_week". Each is a
     * separate string, so changing one does not affect the others.
     */
    const val DO_NOT_REMIND_LICENSE_SUPPORT_EXPIRED = "do_not_remind_license_support_expired"
    const val DO_NOT_REMIND_LICENSE_SUPPORT_BY_MONTH = "do_not_remind_license_support_by_month"
    const val DO_NOT_REMIND_LICENSE_SUPPORT_BY_WEEK = "do_not_remind_license_support_by_week"
    const val LAST_LICENSE_SUPPORT_AT = "last_license_support_at"
    const val LICENSE_WORK_MODE = "license_work_mode"
    const val IS_PROMO_LICENSE_ACTIVATED = "is_promo_license_activated"
    const val IS_OLD_LIFETIME_FILE_WAS_CHECKED_BY_OFFLINE_MODE = "is_old_lifetime_file_was_checked_by_offline_mode"
}
