/*
 * Contract for building one value of type To from a Cursor.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

interface ICursorToDataMapper<To> {
    fun map(cursor: Cursor): To
}
