/*
 * Counts the rows that SelectRowsInKitFilterLostSelectSql would return by wrapping that query's
 * text as a subquery under SELECT COUNT(*) AS QtySum. Every constructor argument is passed through
 * in the same order, except the two trailing ones, which are fixed at 0.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

class SelectRowsInKitCountFilterLostSelectSql(
    private val docOutIdList: List<String>,
    private val kitArtId: String,
    private val isMarking: Boolean,
    private val kitBarcodeFull: String?,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,  // Нужно ли применять условие и значение ячейки
    private val tareConditionToTare: Pair<Boolean, String>, // Нужно ли применять условие и значение паллеты
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val qtyIfTaskNull: Int?
) : Query {
    /**
     * The inner builder is created anew on every read, so the count always reflects the current
     * argument values. trimMargin runs after the inner text has been inserted, so it strips
     * leading whitespace and the margin sign from the inner lines as well as from the wrapper.
     */
    override val query: String get() {
        return """|SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${
            SelectRowsInKitFilterLostSelectSql(
                docOutIdList,
                kitArtId,
                isMarking,
                kitBarcodeFull,
                operationType,
                cellConditionToCell,
                tareConditionToTare,
                isGroupByCell,
                isGroupBySn,
                isGroupByUnitId,
                useBoxPackToBoxPack,
                isUseAttributes,
                attributesToGroupBy,
                filterItems,
                searchFilterValue,
                qtyIfTaskNull,
                0,
                0
            ).query
        }
            |)
        """.trimMargin()
    }
}
