/*
 * Builds a UnitEntity from a cursor row by setting id and name on a new instance, then having the
 * base mapper copy the timestamp columns into it.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.UnitEntity

class CursorToUnitEntityMapper : CursorToBaseEntityMapper<UnitEntity>() {
    override fun map(cursor: Cursor): UnitEntity {
        val unitEntity = UnitEntity()
        unitEntity.id = cursor.getStringValue("id")
        unitEntity.name = cursor.getStringValue("name")
        readTimeStampFields(cursor, unitEntity)
        return unitEntity
    }
}
