/*
 * Store name and keys for session data. SP_NAME matches SpSetting.SESSION, which is byProfile, so
 * getProfileSettingsNames lists this file.
 */
package com.galnodex.datamobilex.data.sp.consts

object SessionSettingsConst {

    const val SP_NAME = "session_settings"

    const val USER_NAME = "user_name"
    const val LAST_SIGNED_USER_LOGIN = "last_signed_user_login"
    const val USER_IS_ADMIN = "user_is_admin"
    const val SCAN_COUNTER = "scan_counter"
    const val ARM_VERSION = "arm_version"
    const val IS_USER_CAN_EDIT_ARTS = "is_user_can_edit_arts"
    const val MODULE_NUMBER = "module_number"
}
