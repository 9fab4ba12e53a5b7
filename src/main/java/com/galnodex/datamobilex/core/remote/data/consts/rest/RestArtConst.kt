/*
 * Holds the keys for parsing an "art" element of the REST API response, covering its attributes,
 * prices, stock, barcodes, kit parts, serial number settings and deletion flag.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestArtConst {
    const val ELEMENT_NAME = "art"
    const val ATTRIBUTES = "attributes"
    const val MEASURE_TYPE = "measure_type"
    const val MARK_TYPE = "mark_type"
    const val PRINT_TEMPLATE_NAME = "print_template_name"
    /**
     * The constant is named TOLERANCE but reads the "weight_task" key, the same key as
     * RestDocDetailConst.ART_TOLERANCE.
     */
    const val TOLERANCE = "weight_task"
    const val QTY_INPUT_MODE = "qty_input_mode"
    const val REST = "rest"
    const val PRICE = "price"
    const val PRICE_DISCOUNT = "price_discount"
    const val KIT_PARTS = "kit_parts"
    const val ADDITIONAL_PRICES = "additional_prices"
    const val IS_DELETED = "is_deleted"
    const val SN_TYPES = "sn_types"
    const val BARCODES = "barcodes"
    const val USE_SN = "is_use_sn"
    const val REMAINING_EXPIRATION_DATE_IN_DAYS = "remaining_expiration_date_in_days"
    /**
     * ART_ID and ID are separate keys, "art_id" and "id", so a parser must pick the right one.
     */
    const val ART_ID = "art_id"
    const val ID = "id"
    const val NAME = "name"
    const val TYPE = "type"
    const val PARENT_ID = "parent_id"
}
