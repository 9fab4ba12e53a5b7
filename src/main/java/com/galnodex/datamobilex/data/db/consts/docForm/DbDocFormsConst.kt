/*
 * Holds the doc_forms table name and its column names as compile-time constants, in one object
 * shared by every caller that builds queries against that table.
 */
package com.galnodex.datamobilex.data.db.consts.docForm

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object DbDocFormsConst : BaseDbConst() {
    /**
     * Unlike the columns, TABLE is a stored override of the BaseDbConst property, so it is not a
     * compile-time constant.
     */
    override val TABLE: String = "doc_forms"
    const val ID: String = "id"
    const val TEMPLATE_ID: String = "template_id"
    const val FORM_ID: String = "form_id"
    const val SORT_NUMBER: String = "sort_number"
    const val FORM_TYPE: String = "form_type"
    const val FORM_TITLE: String = "form_title"
    const val OPERATION_TYPE: String = "operation_type"
    const val ENTER_MODE: String = "enter_mode"
    const val FORM_DATA_TYPE: String = "form_data_type"
    const val IS_REQUIRED: String = "is_required"
    const val IS_CHECK_BY_TASK: String = "is_check_by_task"
    const val ATTRIBUTE_NUMBER: String = "attribute_number"
    const val DOC_ID: String = "doc_id"
}
