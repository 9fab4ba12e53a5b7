package com.galnodex.datamobilex.data.db.mappers.statistics

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.statistics.StatisticOperationKeyCount

class CursorToOperationCountsMapper : CursorToBaseEntityMapper<StatisticOperationKeyCount>() {
    override fun map(cursor: Cursor): StatisticOperationKeyCount {
        // Both columns use nullable reads, so a null operation_id or count gives null fields
        // instead of a failed row.
        return StatisticOperationKeyCount(
            operationId = cursor.getStringOrNullValue("operation_id"),
            count = cursor.getIntOrNullValue("count"),
        )
    }
}
