/*
 * Maps a row into a Cell using capitalised, aliased column names such as CellBC and Task. It also
 * carries the task and actual quantities and a finished flag. It does not extend
 * CursorToBaseEntityMapper, so no timestamps are read.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToCellFilterMapper : ICursorToDataMapper<Cell> {

    override fun map(cursor: Cursor): Cell {
        return Cell().apply {
            this.barcode = cursor.getStringValue("CellBC")
            this.name = cursor.getStringValue("CellName")
            // The description is the only column read with the nullable string reader.
            this.description = cursor.getStringOrNullValue("CellDescription")
            this.taskQty = cursor.getFloatValue("Task")
            this.qty = cursor.getFloatValue("Qty")
            this.isFinished = cursor.getBooleanValue("IsFinishedCell")
        }
    }
}
