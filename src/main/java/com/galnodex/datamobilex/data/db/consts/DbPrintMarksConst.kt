/*
 * Names the print_marks table and its four columns, id, art_id, mark and printed_at, with the
 * table name set through the TABLE property of BaseDbConst.
 */
package com.galnodex.datamobilex.data.db.consts

object DbPrintMarksConst: BaseDbConst() {
    override val TABLE: String = "print_marks"

    const val ID = "id"
    const val ART_ID = "art_id"
    const val MARK = "mark"
    const val PRINTED_AT = "printed_at"
}
