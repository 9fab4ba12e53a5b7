/*
 * Counts the rows of the full document filter query by embedding the SQL of
 * SelectRowsFilterAllDataSql as a subquery and taking COUNT(*) over it as QtySum. The count and
 * the row list stay in step because both come from the same builder with the same grouping, filter
 * and search arguments.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.Pair

/**
 * Mirrors the wrapped builder's constructor except for offset and limit. A parameter added there
 * must also be added here and forwarded, or the count will be computed under different grouping or
 * filtering than the list it sizes.
 */
class SelectRowsCountFilterAllDataSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val packConditionToPack: Pair<Boolean, String>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val isEmptyLogShow: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val useMarking: Boolean,
    private val withKits: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
) : Query {
    /**
     * All arguments are forwarded by name, with offset and limit fixed at 0. The SQL, including a
     * new instance of the wrapped builder, is rebuilt on every read of this property.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${
            SelectRowsFilterAllDataSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                isGroupByCell = isGroupByCell,
                isGroupBySn = isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                isEmptyLogShow = isEmptyLogShow,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                useMarking = useMarking,
                withKits = withKits,
                offset = 0,
                limit = 0
            ).query
        }
            |)
        """.trimMargin()
}
