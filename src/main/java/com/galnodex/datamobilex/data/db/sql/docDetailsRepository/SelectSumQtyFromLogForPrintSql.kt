/*
 * Builds the query that totals a document's logged quantities for one operation type for printing,
 * read through the SumQtyLog alias.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumQtyFromLogForPrintSql(
    val docId: String,
    val operationType: OperationType
): Query {
    /**
     * The range test keeps only entries whose magnitude is at least 1: for quantities 3, 0.5, 0
     * and -1 it sums 3 and -1 to give 2. trimMargin strips each line up to and including the bar.
     * With no qualifying row, SUM yields NULL.
     */
    override val query: String get() =
        """
            |SELECT 
            |   SUM(${DbDocLogConst.QTY}) AS $SUM_QTY_COLUMN
            |FROM 
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   AND (${DbDocLogConst.QTY} >= 1 OR ${DbDocLogConst.QTY} <= -1)
        """.trimMargin("|")

    companion object {
        const val SUM_QTY_COLUMN = "SumQtyLog"
    }
}
