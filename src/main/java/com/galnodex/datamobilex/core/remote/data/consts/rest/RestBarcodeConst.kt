/*
 * Holds the keys for a barcode element in the REST API response, including its unit, quantity mode
 * and tare settings.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestBarcodeConst {
    const val ELEMENT_NAME = "barcode"
    /**
     * The barcode string itself is read from the "value" key, not from "barcode".
     */
    const val BARCODE = "value"
    const val UNIT_ID = "unit_id"
    const val UNIT_NAME = "unit_name"
    const val UNIT_COEF = "unit_coef"
    const val UNIT_QTY = "unit_qty"
    const val QTY_INPUT_MODE = "qty_input_mode"
    const val USE_SN_MODE = "use_sn_mode"
    const val TARE_WEIGHT = "tare_weight"
    const val IS_DELETED = "is_deleted"
}
