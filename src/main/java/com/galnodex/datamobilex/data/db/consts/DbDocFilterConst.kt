/*
 * Names the doc_filters table and its column names as string constants; the table name comes from
 * overriding TABLE from BaseDbConst.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDocFilterConst : BaseDbConst() {
    override val TABLE: String = "doc_filters"
    const val SORT_TARGET_TYPE = "sort_target_type"
    const val ROW_ID = "id"
    const val TEMPLATE_ID = "template_id"
    const val DOC_ROW_FORM_ID = "doc_row_form_id"
    const val DOC_ID = "doc_id"
    const val SORT_TYPE = "sort_type"
    const val FILTER_VALUE = "filter_value"
    /**
     * The constant is called FILTER_BY, but the column it names is column_name.
     */
    const val FILTER_BY = "column_name"
}
