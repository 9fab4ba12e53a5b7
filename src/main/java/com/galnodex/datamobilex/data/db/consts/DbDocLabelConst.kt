/*
 * Holds the doc_labels table name, which overrides TABLE from BaseDbConst, and its column names as
 * compile-time string constants.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDocLabelConst : BaseDbConst() {
    override val TABLE: String = "doc_labels"
    const val DOC_ID = "doc_id"
    const val TEMPLATE_ID = "template_id"
    const val SN_TITLE = "sn_title"
    const val WAIT_SN_TITLE = "wait_sn_title"
    const val WAIT_QTY_TITLE = "wait_qty_title"
    const val LOG_QTY_TITLE = "log_qty_title"
}
