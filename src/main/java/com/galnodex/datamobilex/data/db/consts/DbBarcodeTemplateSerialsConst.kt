/*
 * Column names for barcode_template_serials, each row tied to a template through
 * barcode_template_id and carrying its own sn_start and sn_end pair.
 */
package com.galnodex.datamobilex.data.db.consts

object DbBarcodeTemplateSerialsConst : BaseDbConst() {
    override val TABLE: String = "barcode_template_serials"
    const val ID: String = "id"
    const val AI_CODE: String = "ai_code"
    const val SN_TYPE: String = "sn_type"
    const val SN_DATE_MASK: String = "sn_date_mask"
    const val QR_SERIAL_BLOCK: String = "qr_serial_block"
    const val SN_START: String = "sn_start"
    const val SN_END: String = "sn_end"
    const val BARCODE_TEMPLATE_ID: String = "barcode_template_id"
}
