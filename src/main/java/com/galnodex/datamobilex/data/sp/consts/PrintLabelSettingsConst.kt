/*
 * Names the print_label_settings store, matching SpSetting.PRINT_LABEL, and its single key.
 */
package com.galnodex.datamobilex.data.sp.consts

object PrintLabelSettingsConst {
    const val SP_NAME = "print_label_settings"

    const val NAME = "name"
}
