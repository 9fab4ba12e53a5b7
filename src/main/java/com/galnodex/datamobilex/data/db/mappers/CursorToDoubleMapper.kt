/*
 * Returns column 0 of the current row as a Double, without using column names.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToDoubleMapper : ICursorToDataMapper<Double> {

    override fun map(cursor: Cursor): Double {
        return cursor.getDouble(0)
    }
}
