/*
 * Counts the rows of the discrepancy insert filter query by wrapping its SQL in a COUNT(*)
 * subquery that returns QtySum.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.Pair

/**
 * operationType may be null and is forwarded as given, so the wrapped builder alone decides what a
 * missing operation means for the count.
 */
class SelectRowsCountFilterDiscrepancyInsertSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Offset and limit are fixed at 0 and the rest is forwarded unchanged, so the count tracks
     * that builder's filters.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${
            SelectRowsFilterDiscrepancyInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                offset = 0,
                limit = 0
            ).query
        }
            |)
        """.trimMargin()
}
