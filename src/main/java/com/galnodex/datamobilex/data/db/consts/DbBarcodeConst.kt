/*
 * Column names for barcodes, each row tied to an art through art_id and carrying its own coef and
 * unit_id; getSelectAllFields aliases them as barcodes_<column>.
 */
package com.galnodex.datamobilex.data.db.consts

object DbBarcodeConst : BaseDbConst() {
    override val TABLE: String = "barcodes"
    const val ART_ID: String = "art_id"
    const val BARCODE: String = "barcode"
    const val NAME: String = "name"
    const val USE_SN: String = "use_sn"
    const val COEF: String = "coef"
    const val UNIT_ID: String = "unit_id"
    const val IS_QUANT_ENABLE: String = "is_quant_enable"
    const val TARE_WEIGHT: String = "tare_weight"
    const val MANUAL_ENTER_QTY_MODE: String = "manual_enter_qty_mode"
    /**
     * These are the same column strings as in DbArtConst, told apart only by table.
     */
    const val IS_MANUALLY_CHANGED: String = "is_manually_changed"
    const val IS_UPDATED: String = "is_updated"
}
