/*
 * Holds string keys for document-detail rows about arts. Unlike the table objects, it does not
 * extend BaseDbConst, so it has no TABLE, no getSelectAllFields, and its keys are not tied to a
 * single table.
 */
package com.galnodex.datamobilex.data.db.consts

object DbArtsForDocDetailsConst {
    /**
     * Values mix camelCase and snake_case spellings, so each key must be matched exactly as
     * written, never derived from the constant's name.
     */
    const val ART_ID_N: String = "artIDN"
    const val BOX_PACK: String = "BoxPack"
    const val COEF = "coef"
    const val PARENT_ID = "parent_id"
    /**
     * Three price keys with an art_ prefix, distinct from PRICE_ART, PRICE_ART_DISCOUNT and
     * TASK_PRICE below.
     */
    const val ART_PRICE_1 = "art_price_1"
    const val ART_PRICE_2 = "art_price_2"
    const val ART_PRICE_3 = "art_price_3"
    const val ART_TYPE = "art_type"
    const val ART_TOLERANCE = "artTolerance"
    /**
     * Two expiration-limit keys are kept apart, one prefixed art_ and one prefixed task_.
     */
    const val ART_LIMIT_EXPIRATION_DATE = "art_limit_expiration_date"
    const val TASK_LIMIT_EXPIRATION_DATE = "task_limit_expiration_date"
    const val USE_SN = "UseSN"
    const val SN_RULE: String = "SNRule"
    /**
     * This key is SNType, a different string from DbArtConst.SN_DATA_TYPE (sn_data_type), so the
     * two constants cannot be swapped.
     */
    const val SN_DATA_TYPE: String = "SNType"
    const val MARK_TYPE = "MarkType"
    const val MEASURE_TYPE = "MeasureType"
    const val BARC_NAME = "barcName"
    const val PRICE_ART = "priceArt"
    const val PRICE_ART_DISCOUNT = "priceArtDiscount"
    const val TASK_PRICE = "TaskPrice"
    const val ATTR1_ART = "attr1Art"
    const val ATTR2_ART = "attr2Art"
    const val ATTR3_ART = "attr3Art"
    const val ATTR4_ART = "attr4Art"
    const val ATTR5_ART = "attr5Art"
    const val ATTR6_ART = "attr6Art"
    const val ATTR7_ART = "attr7Art"
    const val ATTR8_ART = "attr8Art"
    const val ATTR9_ART = "attr9Art"
    const val ATTR10_ART = "attr10Art"
    const val NAME_ART = "nameArt"
    const val PLACE_QTY = "placeQty"
    const val IS_QUANT_ENABLE: String = "isQuantEnable"
    const val QTY_INPUT_MODE: String = "qty_input_mode"
    const val DST_TASK: String = "dstTask"
    const val DST_LIMIT = "dstLimit"
    const val DST_CELL: String = "dstCell"
    const val DST_SN: String = "dstSN"
    const val UNIT_ID: String = "unit_id"
    /**
     * Log and task units each get four parallel keys, for id, name, qty and coef.
     */
    const val LOG_UNIT_ID: String = "log_unit_id"
    const val LOG_UNIT_NAME: String = "log_unit_name"
    const val LOG_UNIT_QTY: String = "log_unit_qty"
    const val LOG_UNIT_COEF: String = "log_unit_coef"
    const val TASK_UNIT_ID: String = "task_unit_id"
    const val TASK_UNIT_NAME: String = "task_unit_name"
    const val TASK_UNIT_QTY: String = "task_unit_qty"
    const val TASK_UNIT_COEF: String = "task_unit_coef"
    const val TARE_WEIGHT: String = "tare_weight"
    const val IS_DISABLED: String = "is_disabled"
    /**
     * This key is snTypes, while DbArtConst.SN_TYPES is sn_types.
     */
    const val SN_TYPES: String = "snTypes"
}
