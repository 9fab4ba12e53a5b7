/*
 * Shares the app_settings file with AppSettingsConst, so keys must not collide.
 */
package com.galnodex.datamobilex.data.sp.consts

object DeveloperModeSettingsConst {
    const val SP_NAME = "app_settings"

    const val CLOUD_ENDPOINT_ID = "cloud_endpoint_id"
}
