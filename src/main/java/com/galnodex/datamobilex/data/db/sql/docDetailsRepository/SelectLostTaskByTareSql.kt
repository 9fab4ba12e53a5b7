/*
 * Builds a SQL query that finds, for one document, cell, tare and operation type, how much of each
 * task line is not yet matched by log entries. Task rows are summed as positive quantities and log
 * rows as negated ones, with a null log quantity counted as 0. The two sets are combined with
 * UNION ALL and regrouped per article, barcode, serial pair, cell, tare and full barcode, and only
 * groups with a positive remainder are returned. The same four constructor values filter both
 * branches, and the log branch is further restricted by a condition taken from
 * DeletedReferenceIdSubQuery.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * docId, cell and tare are formatted with toSql or toSqlNotNull and written into the SQL as
 * literals on each read of query. operationType supplies its value to both WHERE clauses and is
 * also passed to the sub-query, together with a one-element list holding docId and false.
 */
class SelectLostTaskByTareSql(
    private val docId: String,
    private val cell: String,
    private val tare: String,
    private val operationType: OperationType
) : Query {

    /**
     * Local handles on the task and log constant objects, kept only to shorten the column
     * references inside the template.
     */
    private val docTaskConst = DbDocTaskConst
    private val docLogConst = DbDocLogConst
    /**
     * Example for one group: task rows of 6 and 4 sum to 10 and matching log rows of 3 and 4
     * become -7, so the outer SUM is 3 and the row is returned; logs totalling 10 or 12 give 0 or
     * -2, and HAVING removes the group. The outer GROUP BY wraps SN2 in IFNULL, so a null SN2 and
     * an empty SN2 fall into the same group, while the inner groupings keep them apart. Document
     * id and operation type are left out of the groupings because each WHERE clause fixes them to
     * a single value.
     */
    override val query: String get() = """
               |SELECT
               |    ${docTaskConst.DOC_ID},
               |    ${docTaskConst.ART_ID},
               |    ${docTaskConst.BARCODE},
               |    ${docTaskConst.SN},
               |    ${docTaskConst.SN2},
               |    ${docTaskConst.CELL},
               |    ${docTaskConst.TARE},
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
               |        ${docTaskConst.TARE},
               |        SUM(${docTaskConst.QTY}) AS qty,
               |        ${docTaskConst.BARCODE_FULL},
               |        ${docTaskConst.OPERATION_TYPE},
               |        ${docTaskConst.UNIT_ID} AS ${docTaskConst.UNIT_ID},
               |        ${docTaskConst.UNIT_QTY} AS ${docTaskConst.UNIT_QTY},
               |        ${docTaskConst.UNIT_NAME} AS ${docTaskConst.UNIT_NAME},
               |        ${docTaskConst.UNIT_COEF} AS ${docTaskConst.UNIT_COEF}
               |    FROM ${docTaskConst.TABLE}
               |    WHERE
               |        ${docTaskConst.OPERATION_TYPE} = ${operationType.value}
               |        AND ${docTaskConst.DOC_ID} = ${docId.toSql()}
               |        AND ${docTaskConst.CELL} = ${cell.toSql()}
               |        AND ${docTaskConst.TARE} = ${tare.toSqlNotNull()}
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
               |        ${docLogConst.TARE},
               |        SUM(IFNULL(${docLogConst.QTY}, 0)*-1) AS qty,
               |        ${docLogConst.BARCODE_FULL},
               |        ${docLogConst.OPERATION_TYPE},
               |        ${docLogConst.UNIT_ID} AS ${docTaskConst.UNIT_ID},
               |        ${docLogConst.UNIT_QTY} AS ${docTaskConst.UNIT_QTY},
               |        ${docLogConst.UNIT_NAME} AS ${docTaskConst.UNIT_NAME},
               |        ${docLogConst.UNIT_COEF} AS ${docTaskConst.UNIT_COEF}
               |    FROM ${docLogConst.TABLE}
               |    WHERE
               |        ${docLogConst.OPERATION_TYPE} = ${operationType.value}
               |        AND ${docLogConst.DOC_ID} = ${docId.toSql()}
               |        AND ${docLogConst.CELL} = ${cell.toSql()}
               |        AND ${docLogConst.TARE} = ${tare.toSqlNotNull()}
               |        AND ${DeletedReferenceIdSubQuery(
        docLogConst,
        operationType,
        listOf(docId),
        false
    ).query}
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
               |    ${docTaskConst.TARE},
               |    ${docTaskConst.BARCODE_FULL}
               |HAVING SUM(${docTaskConst.QTY}) > 0
            """.trimMargin()
}
