/*
 * Maps a cursor row to a pack entity that holds the pack barcode, its attributes and the shared
 * timestamp fields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.PackEntity

class CursorToPackEntityMapper : CursorToBaseEntityMapper<PackEntity>() {
    override fun map(cursor: Cursor): PackEntity {
        return PackEntity().apply {
            barcode = cursor.getStringValue(DbDocLogConst.PACK) ?: ""
            // Unlike the barcode, the pack attributes are stored as read, so they may stay null.
            packAttrs = cursor.getStringValue(DbDocLogConst.PACK_ATTRS)
            readTimeStampFields(cursor, this)
        }
    }
}
