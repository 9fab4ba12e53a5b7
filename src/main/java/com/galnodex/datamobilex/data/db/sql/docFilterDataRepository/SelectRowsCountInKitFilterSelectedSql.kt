/*
 * Builds an SQL text that counts the rows of the kit filter selection query by wrapping that query
 * as a subquery, giving one row with the column QtySum.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds the filter inputs only to forward them, unchanged, to the inner selection query.
 */
class SelectRowsCountInKitFilterSelectedSql(
    private val docOutIdList: List<String>,
    private val kitArtId: String,
    private val isMarking: Boolean,
    private val kitBarcodeFull: String?,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Computed getter, so each read rebuilds the whole string from the current inputs.
     */
    override val query: String get() {
        // Arguments go in by position, with operationType second unlike this constructor, so edits
        // must follow the inner class's parameter order; trimMargin strips only lines marked with
        // "|".
        return """|SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${
            SelectRowsInKitFilterSelectedSql(
                docOutIdList,
                operationType,
                kitArtId,
                isMarking,
                kitBarcodeFull,
                cellConditionToCell,
                tareConditionToTare,
                packConditionToPack,
                useBoxPackToBoxPack,
                packByTask,
                isUseAttributes,
                filterItems,
                searchFilterValue,
                0,
                0
            ).query
        }
            |)
        """.trimMargin()
    }
}
