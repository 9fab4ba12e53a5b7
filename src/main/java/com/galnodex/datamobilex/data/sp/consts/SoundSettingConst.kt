/*
 * Store name and keys for sound settings, matching the file of SpSetting.SOUNDS.
 */
package com.galnodex.datamobilex.data.sp.consts

object SoundSettingConst {

    const val SP_NAME = "sound_settings"

    const val TYPE = "type"
    const val FILE_NAME = "filename"
    const val IS_ENABLED = "is_enabled"
}
