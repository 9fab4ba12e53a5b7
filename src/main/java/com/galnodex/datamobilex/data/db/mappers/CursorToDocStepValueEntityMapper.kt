/*
 * Reads the current cursor row into a DocFormContentEntity, one column per field, then fills the
 * timestamp fields through the base mapper.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

class CursorToDocStepValueEntityMapper : CursorToBaseEntityMapper<DocFormContentEntity>() {
    override fun map(cursor: Cursor): DocFormContentEntity {
        val entity = DocFormContentEntity().apply {
            id = cursor.getIntValue("id")
            docId = cursor.getStringValue("doc_id")
            artId = cursor.getStringValue("art_id")
            rowId = cursor.getIntValue("row_id")
            formId = cursor.getStringValue("form_id")
            formContentId = cursor.getStringValue("form_content_id")
            formTitle = cursor.getStringValue("form_title")
            // formContentTitle comes from the form_content_value column; neither form_title nor
            // form_content_value is among the columns DocStepValueToContentValuesMapper writes.
            formContentTitle = cursor.getStringValue("form_content_value")
        }
        readTimeStampFields(cursor, entity)
        return entity
    }
}
