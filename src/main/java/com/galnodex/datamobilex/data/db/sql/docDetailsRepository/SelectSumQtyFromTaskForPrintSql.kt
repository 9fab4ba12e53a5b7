/*
 * Builds the query that totals a document's task quantities for one operation type for printing,
 * read through the Qty alias.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumQtyFromTaskForPrintSql(
    private val docId: String,
    private val operationType: OperationType
): Query {
    /**
     * IFNULL around SUM makes the result 0 instead of NULL when no row qualifies. The range
     * condition names its column through DbDocLogConst.QTY and keeps only values whose magnitude
     * is at least 1, so 0.4 and 0 are left out while 2 and -1 are summed.
     */
    override val query: String get() =
        """
            |SELECT
            |   IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS $SUM_QTY_COLUMN
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |   AND (${DbDocLogConst.QTY} >= 1 OR ${DbDocLogConst.QTY} <= -1)
        """.trimMargin("|")

    companion object {
        const val SUM_QTY_COLUMN = "Qty"
    }
}
