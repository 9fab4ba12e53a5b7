package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper

/**
 *  Mapper from Cursor to Map<OperationType, Int> with key - [OperationType] and value - count of select or insert tasks
 */
class CursorToMapCountOfSelectInsertTasksMapper : ICursorToDataMapper<Map<OperationType, Int>> {
    /**
     * Both counts come from the same single row, so the map always holds exactly the SELECT and
     * INSERT keys.
     */
    override fun map(cursor: Cursor): Map<OperationType, Int> {
        return hashMapOf(
            OperationType.SELECT to cursor.getIntValue(DbCountOfSelectInsertTasksConst.SELECT_TASK_COUNT),
            OperationType.INSERT to cursor.getIntValue(DbCountOfSelectInsertTasksConst.INSERT_TASK_COUNT)
        )

    }
}
