/*
 * Maps a cursor row to a printed mark entity, reading columns whose names carry the print marks
 * table prefix, and turns the stored print time into a Date.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import java.util.Date

class CursorToPrintKizEntityMapper : CursorToBaseEntityMapper<PrintKizEntity>() {
    override fun map(cursor: Cursor): PrintKizEntity {
        return PrintKizEntity().apply {
            // Each column name is the table constant followed by an underscore suffix, so the
            // query must alias its columns the same way.
            id = cursor.getIntValue(DbPrintMarksConst.TABLE + "_id")
            artId = cursor.getStringValue(DbPrintMarksConst.TABLE + "_art_id") ?: ""
            mark = cursor.getStringValue(DbPrintMarksConst.TABLE + "_mark") ?: ""
            // Stored in seconds
            printedAt = Date(cursor.getLongValue(DbPrintMarksConst.TABLE + "_printed_at") * 1000)
            readTimeStampFields(cursor, this)
        }
    }
}
