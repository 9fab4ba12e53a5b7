/*
 * Builds a DashboardBlockEntity from the current cursor row. It reads id, position index and
 * category code as required values and the active flag as optional, then fills the timestamp
 * fields on the new object.
 */
package com.galnodex.datamobilex.data.db.mappers.dashboard

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getBooleanOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity

class CursorToDashboardBlockEntityMapper : CursorToBaseEntityMapper<DashboardBlockEntity>() {

    override fun map(cursor: Cursor): DashboardBlockEntity {
        // The !! casts throw NullPointerException if the helper returns null for id,
        // position_index or category_code. A missing is_active value becomes false instead.
        return DashboardBlockEntity(
            id = cursor.getLongOrNullValue("id")!!,
            positionIndex = cursor.getIntOrNullValue("position_index")!!,
            categoryCode = cursor.getStringOrNullValue("category_code")!!,
            isActive = cursor.getBooleanOrNullValue("is_active") ?: false
        ).apply {
            // Timestamps are filled after construction by passing the new entity to
            // readTimeStampFields.
            readTimeStampFields(cursor, this)
        }
    }
}
