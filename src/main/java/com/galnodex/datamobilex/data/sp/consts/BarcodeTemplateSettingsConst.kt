/*
 * Keys for two barcode template flags stored in barcode_templates_settings.
 */
package com.galnodex.datamobilex.data.sp.consts

object BarcodeTemplateSettingsConst {
    const val SP_NAME = "barcode_templates_settings"
    const val IS_USE_SN_AS_PREFIX = "is_use_sn_as_prefix"
    const val IS_NEED_UNLOAD_FULL_BARCODE = "is_need_unload_full_barcode"
}
