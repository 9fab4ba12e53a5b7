/*
 * Maps one cursor row to a FastAccessEntity that has a Long id plus name and function strings. It
 * then fills the timestamp fields on the same object through readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class CursorToFastAccessEntityMapper : CursorToBaseEntityMapper<FastAccessEntity>() {

    override fun map(cursor: Cursor): FastAccessEntity {
        val form = FastAccessEntity()
        form.id = cursor.getLongValue("id")
        form.name = cursor.getStringValue("name")
        form.function = cursor.getStringValue("function")

        readTimeStampFields(cursor, form)

        return form
    }

}
