/*
 * Maps a WarehouseEntity to ContentValues with just its id and name, one warehouse row per call.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

class WarehouseEntityToContentValuesMapper : BaseEntityToContentValuesMapper<WarehouseEntity>() {
    override fun map(from: WarehouseEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
        }
    }
}
