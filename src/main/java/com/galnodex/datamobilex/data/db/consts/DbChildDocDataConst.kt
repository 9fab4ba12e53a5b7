/*
 * Plain string keys, not a BaseDbConst table; note that TASK_QTY is task and SELECTED_QTY is fact.
 */
package com.galnodex.datamobilex.data.db.consts

object DbChildDocDataConst {
    const val DOC_OUT_ID: String = "doc_out_id"
    const val DOC_NUMBER: String = "doc_number"
    const val TASK_EXCEED_ACTION: String = "task_exceed_action"
    const val TASK_QTY: String = "task"
    const val SELECTED_QTY: String = "fact"
}
