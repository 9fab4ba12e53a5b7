/*
 * Column names for art_marks, keyed by art_id; getSelectAllFields aliases each one as
 * art_marks_<column>.
 */
package com.galnodex.datamobilex.data.db.consts

object DbArtMarkConst : BaseDbConst() {
    override val TABLE: String = "art_marks"
    const val ART_ID: String = "art_id"
    const val COEF: String = "coef"
    const val PACK: String = "pack"
    const val BARCODE_FULL: String = "barcode_full"
    const val BOX_PACK: String = "box_pack"
}
