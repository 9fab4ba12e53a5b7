package com.galnodex.datamobilex.data.db.consts

/**
 * Maps each member of IDocTaskConst to a column name of the doc_tasks table. As in DbDocLogConst,
 * it overrides interface vals instead of declaring const values.
 */
object DbDocTaskConst : BaseDbConst(), IDocTaskConst {
    override val TABLE = "doc_tasks"
    /**
     * PALLET is null here as well, so this table supplies no pallet column through the interface.
     */
    override val PALLET = null
    override val ID = "id"
    override val DOC_ID = "doc_id"
    override val ART_ID = "art_id"
    override val CELL = "cell"
    override val SN = "sn"
    override val SN2 = "sn_2"
    override val QTY = "qty"
    override val GROUP_SELECTED_QTY = "group_selected_qty"
    override val REST_LIMIT = "rest_limit"
    override val IS_PRINTED = "is_printed"
    override val COMMENT = "comment"
    override val BARCODE = "barcode"
    override val BARCODE_FULL = "barcode_full"
    override val PRICE = "price"
    override val PACK = "pack"
    override val BOX = "box"
    override val IS_FINISHED_CELL = "is_finished_cell"
    override val IS_FINISHED_ART = "is_finished_art"
    override val TOLERANCE = "tolerance"
    override val IS_GROUP_ROW = "is_group_row"
    override val OPERATION_TYPE = "operation_type"
    override val TARE = "tare"
    override val LIMIT_EXPIRATION_DATE = "limit_expiration_date"
    override val PLACE_QTY = "place_qty"
    override val IS_DISABLED = "is_disabled"
    /**
     * The unit columns have the same names as in DbDocLogConst, for example unit_id in both.
     * DbDocDetailsConst tells them apart as task_unit_id and log_unit_id.
     */
    override val UNIT_ID = "unit_id"
    override val UNIT_QTY = "unit_qty"
    override val UNIT_NAME = "unit_name"
    override val UNIT_COEF = "unit_coef"
    override val IS_KIT = "is_kit"
}
