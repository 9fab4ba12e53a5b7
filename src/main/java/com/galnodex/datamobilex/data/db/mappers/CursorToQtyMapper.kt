/*
 * Reads the summed quantity column QtySum from a cursor row, passing 0 as the helper's default.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getIntValue

class CursorToQtyMapper : ICursorToDataMapper<Int> {
    override fun map(cursor: Cursor): Int {
        return cursor.getIntValue("QtySum", 0)
    }
}
