/*
 * Holds the "language_settings" name and two keys, each equal to its name in lower case.
 */
package com.galnodex.datamobilex.data.sp.consts

object LanguageSettingsConst {
    const val SP_NAME = "language_settings"
    const val LANGUAGE = "language"
    const val IS_SHOW_BUTTON_IN_SIGNIN = "is_show_button_in_signin"
}
