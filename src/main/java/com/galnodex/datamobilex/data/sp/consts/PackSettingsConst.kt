/*
 * Key names for the pack_settings store, the file that SpSetting.PACK names.
 */
package com.galnodex.datamobilex.data.sp.consts

object PackSettingsConst {

    const val SP_NAME = "pack_settings"

    const val PREFIX = "prefix"
    const val NUMBER = "number"
}
