/*
 * Names the print_doc_settings store, which is SpSetting.PRINT_DOC's file, and its one key.
 */
package com.galnodex.datamobilex.data.sp.consts

object PrintDocSettingsConst {

    const val SP_NAME = "print_doc_settings"

    const val FILTER_LAST_NAME_ART = "filter_last_name_art"
}
