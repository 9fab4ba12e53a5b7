/*
 * Builds a query that totals the log quantities linked to one kit's kit-log entries in a document.
 * Kit logs are filtered by operation type, document and kit article. They are then left joined to
 * the logs that point at them through DOC_KIT_LOG_ID, and the sum is read through SumQtyLog.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumQtyLogInKitSql(
    private val operationType: OperationType,
    private val docId: String,
    private val kitArtId: String,
    private val artId: String?,
    private val isMarking: Boolean,
    private val barcodeFull: String?,
) : Query {
    /**
     * The DeletedReferenceIdSubQuery condition, prefixed with l., sits in the ON clause rather
     * than WHERE. A kit log whose logs fail it therefore stays in the result with NULL log
     * columns, which SUM skips. The optional article filter is on l. in WHERE, so when artId is
     * non-empty, kit logs without a matching log row drop out. isMarking adds a full-barcode match
     * on the kit log. If nothing matches, SUM returns NULL.
     */
    override val query: String get() {
        return with(StringExtensions) {
            buildString {
                """
            |SELECT
            |   SUM(l.${DbDocLogConst.QTY}) AS $SUM_QTY_COLUMN
            |FROM
            |   ${DbDocKitLogsConst.TABLE} AS kl
            |
            |LEFT JOIN ${DbDocLogConst.TABLE} as l
            |   ON l.${DbDocLogConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
            |       AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false, "l.").query}
            |   
            |WHERE
            |   kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()}
            |   AND kl.${DbDocKitLogsConst.DOC_ID} = ${docId.toSql()}
            |   AND kl.${DbDocKitLogsConst.ART_ID} = ${kitArtId.toSql()}""".appendTo(this)
                "|   AND l.${DbDocLogConst.ART_ID} = ${artId.toSql()}".appendToIf(
                    this,
                    !artId.isNullOrEmpty()
                )
                "|   AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${barcodeFull.toSql()}".appendToIf(
                    this,
                    isMarking
                )
            }.trimSqlQuery()
        }
    }

    companion object {
        const val SUM_QTY_COLUMN = "SumQtyLog"
    }
}
