/*
 * Reads a Float from the current row. It uses column index 0 when parameterName is null and
 * otherwise reads the column with that name.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getFloatValue

class CursorToFloatMapper(
    val parameterName: String? = null
) : ICursorToDataMapper<Float> {

    override fun map(cursor: Cursor): Float {
        return when (parameterName) {
            null -> cursor.getFloat(0)
            else -> cursor.getFloatValue(parameterName)
        }
    }
}
