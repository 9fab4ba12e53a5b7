/*
 * Turns the current cursor row into a map from each given column name to that column's string
 * value, reading only the listed columns.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

class CursorToMapMapper(private val columns: List<String>) : ICursorToDataMapper<Map<String, String>> {
    override fun map(cursor: Cursor): Map<String, String> {
        return HashMap<String, String>().apply {
            columns.forEach {
                put(
                    it,
                    cursor.getString(cursor.getColumnIndex(it))
                )
            }
        }
    }
}
