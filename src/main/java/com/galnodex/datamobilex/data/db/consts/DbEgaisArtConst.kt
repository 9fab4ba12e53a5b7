/*
 * Names the egais_arts table and its columns as shared string constants, with the table name
 * supplied through the TABLE property of BaseDbConst. The columns from alcocode to percent_alco
 * match by name the egais display flags in DbEgaisArtConst's sibling, DbDocViewConst.
 */
package com.galnodex.datamobilex.data.db.consts

object DbEgaisArtConst : BaseDbConst() {
    override val TABLE: String = "egais_arts"

    const val ART_ID = "art_id"
    const val BARCODE_FULL = "barcode_full"
    const val BOX_PACK = "box_pack"
    const val SN = "sn"
    const val BOX_COEF = "box_coef"
    const val ART_NAME = "art_name"
    const val ALCOCODE = "alcocode"
    const val CAPACITY = "capacity"
    const val MANUFACTURER = "manufacturer"
    const val IMPORTER = "importer"
    const val TYPE_ALCO = "type_alco"
    const val PERCENT_ALCO = "percent_alco"
    const val IS_NEED_BLANK_B = "is_need_blank_b"
    const val IS_NEED_BLANK_A = "is_need_blank_a"
    const val IS_NEED_DATE_BOTTLING = "is_need_date_bottling"
    const val PALLET = "pallet"

    /**
     * These three is_ flags are grouped apart from the item columns above, but each is still its
     * own column.
     */
    const val IS_FIND_IN_BASE = "is_find_in_base"
    const val IS_COMPARED = "is_compared"
    const val IS_FIND_IN_TASK = "is_find_in_task"
}
