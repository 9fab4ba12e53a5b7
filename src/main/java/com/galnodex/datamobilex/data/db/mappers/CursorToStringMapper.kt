/*
 * Returns the current row's first column as a String, whatever that column is named.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToStringMapper : ICursorToDataMapper<String> {
    override fun map(cursor: Cursor): String = cursor.getString(0)
}
