/*
 * Counts the rows that the all-data insert filter query yields by wrapping that query's SQL as a
 * subquery under COUNT(*), returned in the QtySum column.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.Pair

class SelectRowsCountFilterAllDataInsertSql(
    private val docOutIdList: List<String>,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Every filter argument passes through unchanged, and offset and limit are both set to 0. The
     * count therefore follows whatever the wrapped builder returns with those values, and any
     * filter change there changes this count too.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${
            SelectRowsFilterAllDataInsertSql(
                docOutIdList = docOutIdList,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupBySn = isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                offset = 0,
                limit = 0
            ).query
        }
            |)
        """.trimMargin()
}
