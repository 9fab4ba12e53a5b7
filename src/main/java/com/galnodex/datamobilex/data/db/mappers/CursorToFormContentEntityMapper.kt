/*
 * Builds a FormContentEntity from one row, reading id, value and form_parent_id through the
 * nullable string reader. It then adds the timestamp fields through readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class CursorToFormContentEntityMapper : CursorToBaseEntityMapper<FormContentEntity>() {

    override fun map(cursor: Cursor): FormContentEntity {
        val form = FormContentEntity(
            id = cursor.getStringOrNullValue("id"),
            value = cursor.getStringOrNullValue("value"),
            formParentId = cursor.getStringOrNullValue("form_parent_id")
        )
        readTimeStampFields(cursor, form)

        return form
    }

}
