/*
 * One action key in the quick_actions_settings preferences file.
 */
package com.galnodex.datamobilex.data.sp.consts

object DocArtQuickActionSettingsConst {
    const val SP_NAME = "quick_actions_settings"
    const val ACTION = "action"
}
