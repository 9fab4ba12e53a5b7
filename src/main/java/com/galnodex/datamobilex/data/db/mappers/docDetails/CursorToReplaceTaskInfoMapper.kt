/*
 * Builds a ReplaceTaskUseCase.ReplaceTaskInfo from one cursor row. The cell columns fill a new
 * Cell: barcode, name, planned and scanned quantity, and finished flag. The row's "sn" column
 * becomes the serial number that goes with it. No timestamp fields are read.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase

class CursorToReplaceTaskInfoMapper : CursorToBaseEntityMapper<ReplaceTaskUseCase.ReplaceTaskInfo>() {
    override fun map(cursor: Cursor): ReplaceTaskUseCase.ReplaceTaskInfo {
        val cell = Cell()
        cell.barcode = cursor.getStringValue("CellBC")
        cell.name = cursor.getStringValue("CellName")
        // The planned amount comes from the "Task" column into taskQty, while "Qty" is the
        // quantity already counted.
        cell.taskQty = cursor.getFloatValue("Task")
        cell.qty = cursor.getFloatValue("Qty")
        cell.isFinished = cursor.getBooleanValue("IsFinishedCell")

        return ReplaceTaskUseCase.ReplaceTaskInfo(
            cell = cell,
            sn = cursor.getStringValue("sn")
        )
    }
}
