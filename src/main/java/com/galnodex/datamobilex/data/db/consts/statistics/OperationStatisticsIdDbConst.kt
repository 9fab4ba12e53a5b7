/*
 * Holds string keys for operations as plain constants. Unlike the sibling table objects, it does
 * not extend BaseDbConst and names no table. Three operations have both a base key and a key
 * ending in _daily.
 */
package com.galnodex.datamobilex.data.db.consts.statistics

object OperationStatisticsIdDbConst {
    const val DOC_UNLOAD = "doc_unload"
    const val DOC_UNLOAD_DAILY = "doc_unload_daily"

    const val CHECK_KI = "check_ki"
    const val CHECK_KI_DAILY = "check_ki_daily"
    /**
     * The stored value is "pricechecker" with no underscore, though the constant name has one, so
     * any code that matches on strings must use this exact form.
     */
    const val PRICE_CHECKER = "pricechecker"
    const val PRICE_CHECKER_DAILY = "pricechecker_daily"

    /**
     * There are fourteen marking-type keys, suffixed 0 through 13, and none of them has a daily
     * counterpart.
     */
    const val DOC_SCAN_MARKING_TYPE_0 = "doc_scan_marking_type_0"
    const val DOC_SCAN_MARKING_TYPE_1 = "doc_scan_marking_type_1"
    const val DOC_SCAN_MARKING_TYPE_2 = "doc_scan_marking_type_2"
    const val DOC_SCAN_MARKING_TYPE_3 = "doc_scan_marking_type_3"
    const val DOC_SCAN_MARKING_TYPE_4 = "doc_scan_marking_type_4"
    const val DOC_SCAN_MARKING_TYPE_5 = "doc_scan_marking_type_5"
    const val DOC_SCAN_MARKING_TYPE_6 = "doc_scan_marking_type_6"
    const val DOC_SCAN_MARKING_TYPE_7 = "doc_scan_marking_type_7"
    const val DOC_SCAN_MARKING_TYPE_8 = "doc_scan_marking_type_8"
    const val DOC_SCAN_MARKING_TYPE_9 = "doc_scan_marking_type_9"
    const val DOC_SCAN_MARKING_TYPE_10 = "doc_scan_marking_type_10"
    const val DOC_SCAN_MARKING_TYPE_11 = "doc_scan_marking_type_11"
    const val DOC_SCAN_MARKING_TYPE_12 = "doc_scan_marking_type_12"
    const val DOC_SCAN_MARKING_TYPE_13 = "doc_scan_marking_type_13"
}
