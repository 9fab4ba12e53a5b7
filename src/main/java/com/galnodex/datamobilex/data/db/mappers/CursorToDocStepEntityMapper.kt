/*
 * Reads the current cursor row into a DocFormEntity, taking each column by name through the cursor
 * extension helpers, then lets the base mapper add the timestamp fields.
 * DocStepEntityToContentValuesMapper writes back the same columns except id, and also writes
 * template_id.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.FormType
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.DocFormEntity

class CursorToDocStepEntityMapper : CursorToBaseEntityMapper<DocFormEntity>() {
    override fun map(cursor: Cursor): DocFormEntity {
        val entity = DocFormEntity().apply {
            id = cursor.getIntValue("id")
            docId = cursor.getStringValue("doc_id")
            formId = cursor.getStringValue("form_id")
            sortNumber = cursor.getIntOrNullValue("sort_number")
            isRequired = cursor.getBooleanValue("is_required")
            // form_type is stored as an int and turned back into a FormType by its value.
            formType = FormType.getByValue(cursor.getIntValue("form_type"))
        }
        readTimeStampFields(cursor, entity)
        return entity
    }
}
