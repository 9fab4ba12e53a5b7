/*
 * Keys of a template's marking section; ELEMENT_NAME matches RestDocTaskConst.MARKING_ELEMENT.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTemplateMarkSettingsConst {
    const val ELEMENT_NAME = "marking"
    const val IS_MARKING_DOC = "is_marking_doc"
    /**
     * The constants with a MARKING_ prefix drop it from their key text, as in allowed_statuses.
     */
    const val MARKING_ALLOWED_STATUSES = "allowed_statuses"
    const val MARKING_IS_SEARCH_BY_KM = "is_search_by_km"
    const val MARKING_IS_EAN_EQUALS_GTIN = "is_ean_equals_gtin"
    const val MARKING_IS_SCAN_KM_ONLY = "is_scan_km_only"
    const val MARKING_IS_ONLY_MARK_ART = "is_only_mark_art"
    const val MARKING_CHECK_KM_STATUS_ACTION = "check_km_status_action"
    const val MARKING_CHECK_TASK_MODE = "check_task_mode"

    const val MARKING_CHECK_KM_OWNER_ACTION = "check_km_owner_action"
    const val MARKING_CHECK_KI_SOURCE = "check_ki_source"
    const val MARKING_SN_SOURCE = "sn_source"
    const val MARKING_EAN_SCAN_TYPE = "ean_scan_type"
    const val MARKING_WITHOUT_KM_ENTER_TYPE = "without_km_enter_type"
    /**
     * NEED_CONFIRM_KM and USE_OSU_MODE have neither a MARKING_ nor an is_ prefix, in their names
     * or in their text.
     */
    const val NEED_CONFIRM_KM = "need_confirm_km"
    const val USE_OSU_MODE = "use_osu_mode"
}
