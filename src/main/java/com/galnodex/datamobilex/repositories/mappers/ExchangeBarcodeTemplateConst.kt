/*
 * JSON key names shared by the writer and the reader of barcode templates, so renaming one changes
 * the format on both sides and breaks data already stored under the old key.
 */
package com.galnodex.datamobilex.repositories.mappers

object ExchangeBarcodeTemplateConst {
    const val NAME = "name"
    const val GRAMM_DIGIT = "gramm_digit"
    const val IS_USE_TARE_WEIGHT = "is_use_tare_weight"
    const val PREFIX_BLOCK = "prefix_block"
    const val BARCODE_BLOCK = "barcode_block"
    const val QTY_BLOCK = "qty_block"
    const val DELIMITER = "delimiter"
    const val SN_LIST = "sn_list"
    const val BLOCK_NUMBER = "block_number"
    const val SN_SEGMENT = "sn_segment"
    const val AI_CODE = "ai_code"
    const val SN_TYPE = "sn_type"
    const val DATE_MASK = "date_mask"
}
