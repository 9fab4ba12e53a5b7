/*
 * Lists the column names of the doc_kit_logs table on a BaseDbConst singleton.
 */
package com.galnodex.datamobilex.data.db.consts.doc.log.kit

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object DbDocKitLogsConst : BaseDbConst() {
    override val TABLE: String = "doc_kit_logs"

    /**
     * These are plain val properties, not const, so they are read through the object at runtime
     * and cannot be used in annotations.
     */
    val ID: String = "id"
    val DOC_ID: String = "doc_id"
    val ART_ID: String = "art_id"
    val OPERATION_TYPE: String = "operation_type"
    val IS_MARKING: String = "is_marking"
    val BARCODE: String = "barcode"
    val BARCODE_FULL: String = "barcode_full"
    val BARCODE_GS1: String = "barcode_gs1"
    val BARCODE_RAW: String = "barcode_raw"
}
