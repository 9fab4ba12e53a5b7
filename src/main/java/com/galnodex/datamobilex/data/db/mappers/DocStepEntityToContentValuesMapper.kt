/*
 * Builds the ContentValues for a doc-form row from a DocFormEntity; no id column is written.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.DocFormEntity

class DocStepEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocFormEntity>() {
    override fun map(from: DocFormEntity): ContentValues {
        return ContentValues().apply {
            put("doc_id", from.docId)
            put("template_id", from.templateId)
            put("form_id", from.formId)
            put("sort_number", from.sortNumber)
            put("is_required", from.isRequired)
            // The enum is stored as its int value, which CursorToDocStepEntityMapper reads back
            // with FormType.getByValue.
            put("form_type", from.formType.value)
        }
    }
}
