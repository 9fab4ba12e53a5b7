/*
 * Builds ContentValues for a form row from a FormEntity, passing the id explicitly and converting
 * dataType with DbFormsConst.setDataTypeDB, the counterpart of getDataType in
 * CursorToStepEntityMapper. is_required and sort_number are not written.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.domain.entities.FormEntity

class StepEntityToContentValuesMapper : BaseEntityToContentValuesMapper<FormEntity>() {
    override fun map(from: FormEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("title", from.title)
            put("data_type", DbFormsConst.setDataTypeDB(from.dataType))
            put("parent_id", from.parentId)
        }
    }
}
