/*
 * Flattens a DocFormEntity into ContentValues keyed by column name, so that a SQLite insert or
 * update can use it.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class DocFormEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocFormEntity>() {
    override fun map(from: DocFormEntity): ContentValues =
        ContentValues().apply {
            // id is never put, and neither are title and dataType, although the cursor mapper
            // reads form_title and form_data_type.
            put("doc_id", from.docId)
            put("template_id", from.templateId)
            put("form_id", from.formId)
            put("sort_number", from.sortNumber)
            put("is_required", from.isRequired)
            // Enums are stored by their numeric id or value, which are the codes the cursor
            // mapper's lookups turn back into enums.
            put("form_type", from.formType.id)
            // A null attributeNum puts a null Int, which stores SQL NULL in attribute_number.
            put("attribute_number", from.attributeNum?.number)
            put("is_check_by_task", from.isCheckByTask)
            put("enter_mode", from.enterMode.id)
            put("operation_type", from.operationType.value)

        }
}
