/*
 * Maps a cursor row to the long in its first column.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToLongMapper : ICursorToDataMapper<Long> {
    override fun map(cursor: Cursor): Long {
        return cursor.getLong(0)
    }
}
