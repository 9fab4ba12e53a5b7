/*
 * Builds the all-time count per operation_id, rebuilt on each read of query; an operation that was
 * never recorded gets no row at all rather than a zero count.
 */
package com.galnodex.datamobilex.data.db.sql.statistics

import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.statistics.OperationStatisticsDbConst
import com.galnodex.datamobilex.data.db.sql.Query

// Возвращает { operation_id, count } — агрегат по количеству каждой операции.
class SelectOperationStatisticsCountsSql : Query {
    override val query: String
        get() = """
            |SELECT
            |   operation_id,
            |   COUNT(*) AS count
            |FROM
            |   ${OperationStatisticsDbConst.TABLE}
            |GROUP BY
            |   operation_id
        """.trimSqlQuery()
}
