/*
 * Reads the current cursor row into a FormEntity, then fills its timestamp fields through the base
 * mapper.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.FormEntity

class CursorToStepEntityMapper : CursorToBaseEntityMapper<FormEntity>() {
    override fun map(cursor: Cursor): FormEntity {
        val entity = FormEntity().apply {
            // The id is read as a string here, unlike the int id of DocFormEntity.
            id = cursor.getStringValue("id")
            title = cursor.getStringValue("title")
            // getStringValue gets "1" as a second argument, and the string it returns goes through
            // DbFormsConst.getDataType; StepEntityToContentValuesMapper writes this column with
            // setDataTypeDB, the opposite conversion.
            dataType = DbFormsConst.getDataType(cursor.getStringValue("data_type", "1"))
            parentId = cursor.getStringValue("parent_id")
            isRequired = cursor.getBooleanValue("is_required")
            sortNumber = cursor.getIntOrNullValue("sort_number")
        }
        readTimeStampFields(cursor, entity)
        return entity
    }
}
