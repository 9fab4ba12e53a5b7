/*
 * Returns column 0 of the current row as a Float, with no option to choose a column by name.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToFloatWithoutParamtersMapper : ICursorToDataMapper<Float> {

    override fun map(cursor: Cursor): Float {
        return cursor.getFloat(0)
    }
}
