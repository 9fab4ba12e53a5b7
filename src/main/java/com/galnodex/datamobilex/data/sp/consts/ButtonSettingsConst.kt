/*
 * Keys in buttons_settings for twelve assignable actions: scan, rfid, the positive, negative and
 * neutral actions, four arrows, tab, enter and escape, with one key per action.
 */
package com.galnodex.datamobilex.data.sp.consts

object ButtonSettingsConst {
    const val SP_NAME = "buttons_settings"
    const val SCAN_KEY = "scan_key"
    const val RFID_KEY = "rfid_key"
    const val POSITIVE_ACTION_KEY = "positive_action_key"
    const val NEGATIVE_ACTION_KEY = "negative_action_key"
    const val NEUTRAL_ACTION_KEY = "neutral_action_key"
    const val UP_ARROW_KEY = "up_arrow_key"
    const val DOWN_ARROW_KEY = "down_arrow_key"
    const val LEFT_ARROW_KEY = "left_arrow_key"
    const val RIGHT_ARROW_KEY = "right_arrow_key"
    const val TAB_KEY = "tab_key"
    const val ENTER_KEY = "enter_key"
    const val ESCAPE_KEY = "escape_key"
}
