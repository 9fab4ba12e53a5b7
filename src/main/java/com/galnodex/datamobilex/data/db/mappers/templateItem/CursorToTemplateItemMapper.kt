package com.galnodex.datamobilex.data.db.mappers.templateItem

import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper

/**
 * Column names shared by the template-item mappers. Every read is by column name, so each query
 * feeding them has to alias its columns to exactly these strings.
 */
abstract class CursorToTemplateItemMapper<T : TemplateItem>() : ICursorToDataMapper<T> {
    companion object {
        const val CAN_CREATE_NEW = "can_create_new"
        const val CLIENT_ID = "client_id"
        const val CREATE_MODE = "create_mode"
        const val DOC_COUNT = "doc_count"
        const val DOC_QTY = "doc_qty"
        const val FINISH_DOC_COUNT = "finish_doc_count"
        const val GROUP_NAME = "group_name"
        const val IN_BASE = "In_base"
        const val IS_CLIENT_REQUIRED = "is_client_required"
        const val IS_MULTI_DOC = "is_multi_doc"
        const val IS_WAREHOUSE_REQUIRED = "is_warehouse_required"
        const val NEW_DOC_COUNT = "new_doc_count"
        const val NEW_DOC_QTY = "new_doc_qty"
        const val PROCESS_TYPE = "process_type"
        const val TEMPLATE_DESCRIPTION = "template_description"
        const val TEMPLATE_ID = "template_id"
        const val TEMPLATE_NAME = "template_name"
        const val WAREHOUSE_ID = "warehouse_id"
    }
}
