/*
 * Names the template_filters table, whose rows are tied to a template through template_id and to a
 * doc head form through doc_head_form_id, along with filter and sort columns.
 */
package com.galnodex.datamobilex.data.db.consts

object DbTemplateFiltersConst: BaseDbConst() {
    override val TABLE: String = "template_filters"

    const val ID = "id"
    const val TEMPLATE_ID = "template_id"
    const val DOC_HEAD_FORM_ID = "doc_head_form_id"
    const val FILTER_BY = "filter_by"
    const val FILTER_BY_VALUE = "filter_by_value"
    const val SORT_BY = "sort_by"
    const val SORT_TYPE = "sort_type"
}
