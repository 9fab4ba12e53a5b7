/*
 * Computes, for one document, cell and operation type, how much of each task line is still not
 * covered by log entries. Task quantities are summed as positive, log quantities as negative, the
 * two sets are merged with UNION ALL and summed again per item, and only positive remainders are
 * returned. The SQL is rebuilt on every read of query and appended to a StringBuilder.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * docId, cell and operationType fix the document id, cell and operation type in both halves of the
 * union, so every merged row shares these values.
 */
class SelectLostTaskByCellSql(
    private val docId: String,
    private val cell: String,
    private val operationType: OperationType
) : Query {
    private val docTaskConst = DbDocTaskConst
    private val docLogConst = DbDocLogConst

    /**
     * UNION ALL pairs columns by position, so the log half must list its columns in the same order
     * as the task half. Its unit columns take the task column names, and the names from the first
     * SELECT apply to the merged rows. Tare goes through IFNULL(…, '') in both halves, so NULL and
     * empty tare land in one group. The outer GROUP BY also wraps SN2 in IFNULL, which merges NULL
     * and empty SN2 there. A NULL log quantity counts as 0. For example, a task quantity of 10
     * with logs of 3 and 4 gives 10 − 7 = 3, and the row is returned with qty 3. If 10 is logged,
     * the sum is 0 and HAVING drops the row. If more than 10 is logged, the negative sum is
     * dropped as well.
     */
    override val query: String
        get() = with(StringExtensions) {
            // appendTo from StringExtensions writes the query text into this builder.
            val builder = StringBuilder()
            """|SELECT
               |    ${docTaskConst.DOC_ID},
               |    ${docTaskConst.ART_ID},
               |    ${docTaskConst.BARCODE},
               |    ${docTaskConst.SN},
               |    ${docTaskConst.SN2},
               |    ${docTaskConst.CELL},
               |    tare AS ${docTaskConst.TARE},
               |    SUM(${docTaskConst.QTY}) AS ${docTaskConst.QTY},
               |    ${docTaskConst.BARCODE_FULL},
               |    ${docTaskConst.OPERATION_TYPE},
               |    ${docTaskConst.UNIT_ID},
               |    ${docTaskConst.UNIT_QTY},
               |    ${docTaskConst.UNIT_NAME},
               |    ${docTaskConst.UNIT_COEF}
               |FROM (
               |    SELECT
               |        ${docTaskConst.DOC_ID},
               |        ${docTaskConst.ART_ID},
               |        ${docTaskConst.BARCODE},
               |        ${docTaskConst.SN},
               |        ${docTaskConst.SN2},
               |        ${docTaskConst.CELL},
               |        IFNULL(${docTaskConst.TARE}, '') AS tare,
               |        SUM(${docTaskConst.QTY}) AS qty,
               |        ${docTaskConst.BARCODE_FULL},
               |        ${docTaskConst.OPERATION_TYPE},
               |        ${docTaskConst.UNIT_ID} AS ${docTaskConst.UNIT_ID},
               |        ${docTaskConst.UNIT_QTY} AS ${docTaskConst.UNIT_QTY},
               |        ${docTaskConst.UNIT_NAME} AS ${docTaskConst.UNIT_NAME},
               |        ${docTaskConst.UNIT_COEF} AS ${docTaskConst.UNIT_COEF}
               |    FROM
               |        ${docTaskConst.TABLE}
               |    WHERE
               |        ${docTaskConst.OPERATION_TYPE} = ${operationType.value}
               |        AND ${docTaskConst.DOC_ID} = ${docId.toSql()}
               |        AND ${docTaskConst.CELL} = ${cell.toSql()}
               |    GROUP BY
               |        ${docTaskConst.ART_ID},
               |        ${docTaskConst.BARCODE},
               |        ${docTaskConst.SN},
               |        ${docTaskConst.SN2},
               |        ${docTaskConst.CELL},
               |        ${docTaskConst.TARE},
               |        ${docTaskConst.BARCODE_FULL}
               |    UNION ALL
               |    SELECT
               |        ${docLogConst.DOC_ID},
               |        ${docLogConst.ART_ID},
               |        ${docLogConst.BARCODE},
               |        ${docLogConst.SN},
               |        ${docLogConst.SN2},
               |        ${docLogConst.CELL},
               |        IFNULL(${docLogConst.TARE}, '') AS tare,
               |        SUM(IFNULL(${docLogConst.QTY}, 0)*-1) AS qty,
               |        ${docLogConst.BARCODE_FULL},
               |        ${docLogConst.OPERATION_TYPE},
               |        ${docLogConst.UNIT_ID} AS ${docTaskConst.UNIT_ID},
               |        ${docLogConst.UNIT_QTY} AS ${docTaskConst.UNIT_QTY},
               |        ${docLogConst.UNIT_NAME} AS ${docTaskConst.UNIT_NAME},
               |        ${docLogConst.UNIT_COEF} AS ${docTaskConst.UNIT_COEF}
               |    FROM
               |        ${docLogConst.TABLE}
               |    WHERE
               |        ${docLogConst.OPERATION_TYPE} = ${operationType.value}
               |        AND ${docLogConst.DOC_ID} = ${docId.toSql()}
               |        AND ${docLogConst.CELL} = ${cell.toSql()}
               |        AND ${
                   DeletedReferenceIdSubQuery(
                       docLogConst,
                       operationType,
                       listOf(docId),
                       false
                   ).query
               }
               |    GROUP BY
               |        ${docLogConst.ART_ID},
               |        ${docLogConst.BARCODE},
               |        ${docLogConst.SN},
               |        ${docLogConst.SN2},
               |        ${docLogConst.CELL},
               |        ${docLogConst.TARE},
               |        ${docLogConst.BARCODE_FULL}    
               |)
               |GROUP BY
               |    ${docTaskConst.ART_ID},
               |    ${docTaskConst.BARCODE},
               |    ${docTaskConst.SN},
               |    IFNULL(${docTaskConst.SN2}, ''),
               |    ${docTaskConst.CELL},
               |    tare,
               |    ${docTaskConst.BARCODE_FULL}
               |HAVING SUM(${docTaskConst.QTY}) > 0""".appendTo(builder)
            // The builder's contents become the query string returned by the getter.
            builder.toString()
        }
}
