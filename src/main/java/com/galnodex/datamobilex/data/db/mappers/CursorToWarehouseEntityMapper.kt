/*
 * Builds a WarehouseEntity from a cursor row by setting id and name on a new instance, then having
 * the base mapper read the timestamp columns into it.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

class CursorToWarehouseEntityMapper : CursorToBaseEntityMapper<WarehouseEntity>() {
    override fun map(cursor: Cursor): WarehouseEntity {
        val warehouse = WarehouseEntity()
        warehouse.id = cursor.getStringValue("id")
        warehouse.name = cursor.getStringValue("name")
        readTimeStampFields(cursor, warehouse)
        return warehouse
    }
}
