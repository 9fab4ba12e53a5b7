/*
 * Builds the per-operation count, limited to rows created since the start of the current local
 * day.
 */
package com.galnodex.datamobilex.data.db.sql.statistics

import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.statistics.OperationStatisticsDbConst
import com.galnodex.datamobilex.data.db.sql.Query

// Возвращает { operation_id, count } за текущие сутки.
class SelectDailyOperationStatisticsCountsSql : Query {
    /**
     * strftime yields local midnight as UTC Unix seconds (at 10:00 in UTC+3, that is 21:00 UTC the
     * previous day); the INTEGER column makes the comparison numeric, so CREATED_AT must hold
     * epoch seconds.
     */
    override val query: String
        get() = """
            |SELECT
            |   operation_id,
            |   COUNT(*) AS count
            |FROM
            |   ${OperationStatisticsDbConst.TABLE}
            |WHERE
            |   ${OperationStatisticsDbConst.CREATED_AT} >= strftime('%s', 'now', 'localtime', 'start of day', 'utc')
            |GROUP BY
            |   operation_id
        """.trimSqlQuery()
}
