package com.galnodex.datamobilex.data.db.mappers.form

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.form.FormEntity

class FormEntityToContentValuesMapper : BaseEntityToContentValuesMapper<FormEntity>() {
    override fun map(from: FormEntity) = ContentValues().apply {
        put("id", from.id)
        put("title", from.title)
        // Stores the enum's numeric code, which CursorToFormEntityMapper turns back into
        // FormDataType via getByCode.
        put("data_type", from.dataType.code)
        put("parent_id", from.parentId)
    }
}
