/*
 * Keys in check_ki_settings for a source choice and a token.
 */
package com.galnodex.datamobilex.data.sp.consts

object CheckKiSettingsConst {
    const val SP_NAME = "check_ki_settings"
    const val SOURCE = "source"
    const val TRUE_API_TOKEN = "true_api_token"
}
