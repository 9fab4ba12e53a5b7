/*
 * Names the docs_selective_check_logs table and its columns, all typed explicitly as String. An
 * is_egais_art flag column sits beside both an art_name column and an egais_art_name column.
 */
package com.galnodex.datamobilex.data.db.consts

object DbSelectiveCheckLogConst : BaseDbConst() {
    override val TABLE: String = "docs_selective_check_logs"

    const val IS_EGAIS_ART: String = "is_egais_art"
    const val DOC_OUT_ID: String = "doc_out_id"
    const val ID: String = "id"
    /**
     * qty and task_qty are separate columns.
     */
    const val QTY: String = "qty"
    const val CELL: String = "cell"
    const val TARE: String = "tare"
    const val BARCODE_FULL: String = "barcode_full"
    const val ART_ID: String = "art_id"
    const val ART_NAME: String = "art_name"
    const val EGAIS_ART_NAME: String = "egais_art_name"
    const val TASK_QTY: String = "task_qty"
    const val PACK: String = "pack"
}
