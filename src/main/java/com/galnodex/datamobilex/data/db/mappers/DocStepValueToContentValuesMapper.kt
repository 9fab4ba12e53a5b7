/*
 * Builds ContentValues for a document form content row, writing only the doc, article, row, form
 * and form content ids; id, form_title and form_content_value are not written.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

class DocStepValueToContentValuesMapper : BaseEntityToContentValuesMapper<DocFormContentEntity>() {
    override fun map(from: DocFormContentEntity): ContentValues {
        return ContentValues().apply {
            put("doc_id", from.docId)
            put("art_id", from.artId)
            put("row_id", from.rowId)
            put("form_id", from.formId)
            put("form_content_id", from.formContentId)
        }
    }
}
