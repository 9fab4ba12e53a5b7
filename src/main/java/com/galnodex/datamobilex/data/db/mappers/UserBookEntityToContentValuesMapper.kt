/*
 * Builds ContentValues for a FormContentEntity row from its id, its value and its formId, which is
 * stored under the form_parent_id column.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.FormContentEntity

class UserBookEntityToContentValuesMapper : BaseEntityToContentValuesMapper<FormContentEntity>() {
    override fun map(from: FormContentEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("value", from.value)
            put("form_parent_id", from.formId)
        }
    }
}
