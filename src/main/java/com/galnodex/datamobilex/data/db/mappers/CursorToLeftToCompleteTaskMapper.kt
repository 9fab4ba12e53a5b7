/*
 * Reads a remaining-quantity row: the diff column becomes qty as a Double, and the integer
 * operationTypeCheck column is turned into an OperationTypeCheck through getByCode.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.data.db.extensions.getDoubleValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue

class CursorToLeftToCompleteTaskMapper : ICursorToDataMapper<LeftToCompleteTask> {
    override fun map(cursor: Cursor): LeftToCompleteTask {
        return LeftToCompleteTask(
            qty = cursor.getDoubleValue("diff"),
            operationTypeCheck = OperationTypeCheck.getByCode(cursor.getIntValue("operationTypeCheck"))
        )
    }
}
