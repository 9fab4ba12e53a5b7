/*
 * Column names for docs, aliased by getSelectAllFields as docs_<column>. The table holds both an
 * id and an out_id, plus status flags, timestamps and parent-document links.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDocConst : BaseDbConst() {
    override val TABLE: String = "docs"
    const val ID: String = "id"
    const val OUT_ID: String = "out_id"
    const val NUMBER: String = "number"
    /**
     * DATE and DATE_TIMESTAMP are two separate columns.
     */
    const val DATE: String = "date"
    const val DATE_TIMESTAMP: String = "date_timestamp"
    const val WAREHOUSE_ID: String = "warehouse_id"
    const val COMMENT: String = "comment"
    /**
     * TEMPLATE_ID and DEST_TEMPLATE_ID below are separate columns.
     */
    const val TEMPLATE_ID: String = "template_id"
    const val TEMPLATE_NAME: String = "template_name"
    const val TEMPLATE_DESCRIPTION: String = "template_description"
    const val CLIENT_ID: String = "client_id"
    const val BARCODE: String = "barcode"
    const val IS_LOCAL: String = "is_local"
    const val IS_FINISHED: String = "is_finished"
    const val IS_PINNED: String = "is_pinned"
    const val PRIORITY: String = "priority"
    const val STATUS: String = "status"
    const val ALARM_MESSAGE: String = "alarm_message"
    const val INN: String = "inn"
    const val IS_ROWS_LOADED: String = "is_rows_loaded"
    const val IS_LOGS_LOADED: String = "is_logs_loaded"
    const val DEST_TEMPLATE_ID: String = "dest_template_id"
    /**
     * A document carries an IS_PARENT flag and a PARENT_DOC_OUT_ID column side by side, together
     * with PARENT_DOC_GROUP_TYPE.
     */
    const val IS_PARENT: String = "is_parent"
    const val PARENT_DOC_OUT_ID: String = "parent_doc_out_id"
    const val SECOND_WAREHOUSE_ID: String = "second_warehouse_id"
    const val PARENT_DOC_GROUP_TYPE: String = "parent_doc_group_type"
    const val IS_OFFLINE_MODE: String = "is_offline_mode"
    /**
     * These *_at columns are additional to the inherited created_at and updated_at, which
     * getSelectAllFields leaves out while it keeps these.
     */
    const val VIEWED_AT: String = "viewed_at"
    const val STARTED_AT: String = "started_at"
    const val UNLOADED_AT: String = "unloaded_at"
    const val GROUP_LAST_REQUEST_DATE: String = "group_last_request_date"
}
