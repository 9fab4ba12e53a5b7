/*
 * Returns the first column of the current cursor row as an Int.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToIntMapper : ICursorToDataMapper<Int> {
    override fun map(cursor: Cursor): Int {
        return cursor.getInt(0)
    }
}
