/*
 * Maps a log row selected by document id to a log entity with its quantity, its barcode (empty
 * when null) and the shared timestamp fields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.LogEntity

class CursorToSelectLogByDocIdMapper : CursorToBaseEntityMapper<LogEntity>() {
    override fun map(cursor: Cursor): LogEntity {
        val item = LogEntity()

        item.qty = cursor.getFloatValue("Qty")
        item.barcode = cursor.getStringValue("Barcode") ?: ""
        readTimeStampFields(cursor, item)

        return item
    }
}
