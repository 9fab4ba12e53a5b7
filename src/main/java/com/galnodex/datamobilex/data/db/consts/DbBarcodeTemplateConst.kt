/*
 * Column names for barcode_templates; getSelectAllFields aliases each one as
 * barcode_templates_<column>.
 */
package com.galnodex.datamobilex.data.db.consts

object DbBarcodeTemplateConst : BaseDbConst() {
    override val TABLE: String = "barcode_templates"
    const val ID: String = "id"
    const val NAME: String = "name"
    const val TYPE_ID: String = "type_id"
    const val LENGTH: String = "length"
    const val PREFIX_BLOCK: String = "prefix_block"
    const val QR_BARCODE_BLOCK: String = "qr_barcode_block"
    const val QTY_BLOCK: String = "qty_block"
    const val SN_TYPE: String = "sn_type"
    /**
     * The constant name and the column differ here: BC_TYPE_ID is barcode_type_id, whereas TYPE_ID
     * is plain type_id.
     */
    const val BC_TYPE_ID: String = "barcode_type_id"
    const val PREFIX: String = "prefix"
    const val GRAMM_DIGIT: String = "gramm_digit"
    /**
     * Start/end pairs follow: qty, kg, gm, price rub, price kop, sn and bc each have a _start and
     * an _end column, so adding a block means adding both.
     */
    const val QTY_START: String = "qty_start"
    const val QTY_END: String = "qty_end"
    const val KG_START: String = "kg_start"
    const val KG_END: String = "kg_end"
    const val GM_START: String = "gm_start"
    const val GM_END: String = "gm_end"
    const val PRICE_RUB_START: String = "price_rub_start"
    const val PRICE_RUB_END: String = "price_rub_end"
    const val PRICE_KOP_START: String = "price_kop_start"
    const val PRICE_KOP_END: String = "price_kop_end"
    const val SN_START: String = "sn_start"
    const val SN_END: String = "sn_end"
    const val SN_DATE_MASK: String = "sn_date_mask"
    const val QR_DELIMITER: String = "qr_delimiter"
    const val BC_START: String = "bc_start"
    const val BC_END: String = "bc_end"
    const val IS_USE_TARE_WEIGHT: String = "is_use_tare_weight"
}
