/*
 * Builds the SQL text that reads the highest changed price logged for one article under one
 * operation type across a list of outgoing document ids. It can be narrowed to a single cell, and
 * it also applies the condition that DeletedReferenceIdSubQuery supplies for the same operation
 * and id list.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectChangedPriceForArtFromLogSql(
    private val operationType: OperationType,
    private val artId: String,
    private val docOutIdList: List<String>,
    private val cell: String?
) : Query {
    /**
     * An aggregate with no GROUP BY always returns one row, so when nothing matches, the price
     * comes back as 0 through IFNULL rather than as an empty result. The cell clause is added only
     * when cell is non-null.
     */
    override val query: String get() {
        return """
            |SELECT
            |   IFNULL(MAX(${DbDocLogConst.CHANGED_PRICE}), 0) AS ${DbDocLogConst.CHANGED_PRICE},
            |   ${DbDocLogConst.ID}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query}
            |   ${if (cell != null) "AND ${DbDocLogConst.CELL} = ${cell.toSql()}" else ""}
            |   ORDER BY ${DbDocLogConst.ID} DESC LIMIT 1
        """.trimMargin()
    }
}
