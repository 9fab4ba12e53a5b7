/*
 * Builds an AssignmentDoc summary row from a Cursor, reading each column with the plain Cursor
 * getters by looking up its index by name. The quantity columns are read first, because the
 * finished flag is computed from them.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.obj.AssignmentDoc

/**
 * Маппер из Cursor в AssignmentDoc.
 */
class CursorToAssignmentDocMapper : ICursorToDataMapper<AssignmentDoc> {

    override fun map(cursor: Cursor): AssignmentDoc {
        return AssignmentDoc().apply {
            docOutID = cursor.getString(cursor.getColumnIndex("DocID"))
            clientName = cursor.getString(cursor.getColumnIndex("ClientName"))
            docName = cursor.getString(cursor.getColumnIndex("DocNumber"))
            qtyTask = cursor.getFloat(cursor.getColumnIndex("QtyTask"))
            qtyLimit = cursor.getFloat(cursor.getColumnIndex("QtyLimit"))
            qtyLog = cursor.getFloat(cursor.getColumnIndex("QtyLog"))
            // Computed after both quantities are read. For example, qtyLog 5 and qtyTask 5 give
            // true, and qtyTask 0 gives true even when nothing has been logged.
            docIsFinished = qtyLog >= qtyTask
            // Any positive stored integer counts as true, and 0 or a negative value counts as
            // false.
            loadRowsOnOpen = cursor.getInt(cursor.getColumnIndex("LoadRowsOnOpen")) > 0
        }
    }
}
