/*
 * Maps a UnitEntity to ContentValues holding only its id and name columns, one unit row per call.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.UnitEntity

class UnitEntityToContentValuesMapper : BaseEntityToContentValuesMapper<UnitEntity>() {
    override fun map(from: UnitEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
        }
    }
}
