/*
 * Keys in cloud_config_settings for the auth, root, settings-loading and review options, including
 * a review id.
 */
package com.galnodex.datamobilex.data.sp.consts

object CloudConfigSettingsConst {
    const val SP_NAME = "cloud_config_settings"
    const val NEED_AUTH = "need_auth"
    const val IS_APP_ROOT_DENIED = "is_app_root_denied"
    const val CAN_LOAD_SETTINGS = "can_load_settings"
    const val CAN_SKIP_REVIEW = "can_skip_review"
    const val REVIEW_ID = "review_id"
}
