package com.galnodex.datamobilex.data.db.mappers.form

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.form.FormEntity

class CursorToFormEntityMapper : CursorToBaseEntityMapper<FormEntity>() {
    override fun map(cursor: Cursor): FormEntity {
        val dataType = cursor.getIntOrNullValue("data_type")
            .let { FormDataType.getByCode(it ?: FormDataType.TEXT.code) }
        val item = FormEntity(
            id = cursor.getStringOrNullValue("id"),
            title = cursor.getStringOrNullValue("title"),
            dataType = dataType ?: FormDataType.TEXT,
            parentId = cursor.getStringOrNullValue("parent_id")
        )
        // Timestamp columns are read onto the already built item.
        readTimeStampFields(cursor, item)
        return item
    }
}
