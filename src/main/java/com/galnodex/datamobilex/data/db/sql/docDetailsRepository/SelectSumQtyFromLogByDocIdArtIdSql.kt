/*
 * Builds a query summing logged quantities for one document and article under one operation type.
 * It keeps only rows that pass the condition from DeletedReferenceIdSubQuery for that document,
 * and it can also drop kit-linked logs. The result is read through the SumQtyLog alias.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumQtyFromLogByDocIdArtIdSql(
    private val operationType: OperationType,
    private val docId: String,
    private val artId: String,
    private val needExcludeKitLogs: Boolean,
): Query {

    /**
     * DeletedReferenceIdSubQuery is built with a one-element list holding docId and false as its
     * fourth argument. When needExcludeKitLogs is true, logs carrying a DOC_KIT_LOG_ID are left
     * out, so only logs not tied to a kit log are counted. SUM has no IFNULL, so no matching rows
     * gives NULL rather than 0.
     */
    override val query: String get() = with(StringExtensions) {
        buildString {
            """
            |SELECT
            |   SUM(${DbDocLogConst.QTY}) AS $SUM_QTY_COLUMN
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query} """.appendTo(this)
            "|   AND ${DbDocLogConst.DOC_KIT_LOG_ID} IS NULL ".appendToIf(this, needExcludeKitLogs)
        }.trimSqlQuery()
    }

    companion object {
        const val SUM_QTY_COLUMN = "SumQtyLog"
    }
}
