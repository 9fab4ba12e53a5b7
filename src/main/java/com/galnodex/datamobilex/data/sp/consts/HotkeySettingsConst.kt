/*
 * Declares two collection names, "hotkey_list" and OLD_SP_NAME "hotkeys", plus three keys.
 */
package com.galnodex.datamobilex.data.sp.consts

object HotkeySettingsConst {
    const val SP_NAME = "hotkey_list"
    const val OLD_SP_NAME = "hotkeys"
    const val KEYCODE = "keycode"
    const val ACTION = "action"
    const val CHAR = "char"
}
