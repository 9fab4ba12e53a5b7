/*
 * Holds the name "egais_settings" and four key strings, each equal to its constant name in lower
 * case.
 */
package com.galnodex.datamobilex.data.sp.consts

object EgaisSettingsConst {
    const val SP_NAME = "egais_settings"

    const val INN = "inn"
    const val PASSWORD = "password"
    const val ANTI_CAPTCHA_ID = "anti_captcha_id"
    const val IS_USE_ANTI_CAPTCHA = "is_use_anti_captcha"
}
