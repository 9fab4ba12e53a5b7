package com.galnodex.datamobilex.data.db.consts

/**
 * Maps each member of IDocLogConst to a column name of the doc_logs table, so code written against
 * that interface can address this table. Every member is an override val rather than a const,
 * because properties declared in an interface cannot be const; callers still read them like plain
 * string constants.
 */
object DbDocLogConst : BaseDbConst(), IDocLogConst {
    /**
     * PALLET is overridden with null, so code reading it through IDocLogConst gets no pallet
     * column name for this table.
     */
    override val PALLET = null
    override val TABLE = "doc_logs"
    override val ID = "id"
    override val DOC_ID = "doc_id"
    override val ART_ID = "art_id"
    override val ART_ID_2 = "art_id_2"
    /**
     * ArtName keeps the camel-case spelling of DbDocDetailsConst.ART_NAME, unlike the snake_case
     * columns around it.
     */
    override val ART_NAME = "ArtName"
    override val CELL = "cell"
    override val SN = "sn"
    override val SN2 = "sn_2"
    override val SN_FULL = "sn_full"
    override val PACK = "pack"
    override val PACK_ATTRS = "pack_attrs"
    override val QTY = "qty"
    override val QTY_IN_PACK = "qty_in_pack"
    override val USERNAME = "user_name"
    override val IS_SEND = "is_send"
    override val BARCODE = "barcode"
    override val BARCODE_FULL = "barcode_full"
    override val BARCODE_FULL_DECODED = "barcode_full_decoded"
    override val BARCODE_DATAMATRIX = "barcode_datamatrix"
    override val BARCODE_GS1 = "barcode_gs1"
    override val BARCODE_RAW = "barcode_raw"
    override val BOTTLING_DATE = "bottling_date"
    override val CHANGED_PRICE = "changed_price"
    override val BOX = "box"
    override val BLANK_A = "blank_a"
    override val BLANK_B = "blank_b"
    override val IS_PALLET_ART = "is_pallet_art"
    override val OUT_GROUP_ROW_ID = "out_group_row_id"
    override val TRANSACTION_ID = "transaction_id"
    override val PARENT_ID = "parent_id"
    override val ART_TYPE = "art_type"
    override val IS_MANUAL_SN = "is_manual_sn"
    override val OPERATION_TYPE = "operation_type"
    override val DELETED_REFERENCE_ID = "deleted_reference_id"
    override val COMPARED_ART_ID = "compared_art_id"
    override val TARE = "tare"
    override val UNIT_ID = "unit_id"
    override val UNIT_QTY = "unit_qty"
    override val UNIT_NAME = "unit_name"
    override val UNIT_COEF = "unit_coef"
    override val ROW_SOURCE = "row_source"
    override val DOC_KIT_LOG_ID = "doc_kit_log_id"
    /**
     * These three columns have the same names as DbDocDetailsConst.ART_PRICE_1 to ART_PRICE_3; for
     * example, art_price_1 appears in both.
     */
    override val ART_PRICE_1 = "art_price_1"
    override val ART_PRICE_2 = "art_price_2"
    override val ART_PRICE_3 = "art_price_3"
}
