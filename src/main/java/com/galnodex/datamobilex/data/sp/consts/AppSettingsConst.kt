/*
 * Key names for the app_settings preferences file; DeveloperModeSettingsConst uses the same file
 * name, so keys in the two objects must stay distinct.
 */
package com.galnodex.datamobilex.data.sp.consts

object AppSettingsConst {
    const val SP_NAME = "app_settings"

    const val LAST_APP_VERSION_CODE = "last_app_version_code"
    const val IS_FIRST_LAUNCH = "is_first_launch"
    const val IS_NEED_SHOW_CHANGE_LOG = "is_need_show_change_log"
    const val DEVICE_ID = "device_id"
    const val IS_OFFLINE_MODE = "is_offline_mode"
    const val APPLICATION_VERIFY_TIMESTAMP = "application_verify_timestamp"
}
