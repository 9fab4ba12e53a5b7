/*
 * Holds the keys for a document form entry in the REST API response: its document and template
 * links, form type, entry mode, sort order, required flag and task-check flag.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocFormConst {
    const val DOC_ID = "doc_id"
    const val FORM_TYPE = "form_type"
    const val TEMPLATE_ID = "template_id"
    const val ENTER_MODE = "enter_mode"
    const val SORT_NUMBER = "sort_number"
    const val IS_REQUIRED = "is_required"
    const val ATTRIBUTE_NUMBER = "attribute_number"
    const val IS_CHECK_BY_TASK = "is_check_by_task"
    const val OPERATION_TYPE = "operation_type"
    const val ID = "id"
}
