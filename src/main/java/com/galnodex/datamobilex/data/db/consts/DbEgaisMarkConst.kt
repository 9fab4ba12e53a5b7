/*
 * Names the egais_marks table and five of its columns; unlike most of its sibling objects, each
 * constant here declares an explicit String type.
 */
package com.galnodex.datamobilex.data.db.consts

object DbEgaisMarkConst: BaseDbConst() {
    override val TABLE: String = "egais_marks"

    const val ART_ID: String = "art_id"
    const val PACK: String = "pack"
    const val BOX_PACK: String = "box_pack"
    const val COEF: String = "coef"
    const val BARCODE_FULL: String = "barcode_full"
}
