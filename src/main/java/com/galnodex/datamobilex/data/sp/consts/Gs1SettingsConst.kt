/*
 * Holds GS1 key strings under "gs1_settings". AI_SN and AI_SN2 are separate keys, "ai_sn" and
 * "ai_sn2".
 */
package com.galnodex.datamobilex.data.sp.consts

object Gs1SettingsConst {
    const val SP_NAME = "gs1_settings"
    const val IS_USE_GS_PARSE = "is_use_gs_parse"
    const val DEFAULT_LOGIC = "default_logic"
    const val TAG_10_LENGTH = "tag_10_length"
    const val AI_SN = "ai_sn"
    const val AI_QTY = "ai_qty"
    const val AI_SN2 = "ai_sn2"
    const val GS1_AI_IS_PREFIX = "gs1_ai_is_prefix"
    const val ADDITIONAL_BARCODE_AI = "additional_barcode_ai"
}
