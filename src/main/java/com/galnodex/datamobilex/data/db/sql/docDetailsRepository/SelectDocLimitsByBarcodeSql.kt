/*
 * Builds a one-row SQL query with two sums for one article and barcode over a set of documents:
 * fact from the log table and task from the task table, both limited to the SELECT operation type.
 * The two scalar subqueries are independent, so when one finds no rows, SUM gives NULL for that
 * column only, and the other column is unaffected.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/** Запрос лимитов (факт и задание) по штрихкоду товара */
class SelectDocLimitsByBarcodeSql(
    private val artId: String,
    private val barcode: String?,
    private val docOutIds: List<String>
) : Query {
    /**
     * The getter rebuilds the text from the constructor values on every read.
     */
    override val query: String get() {
        // The IN clause is built once and placed in both subqueries, so fact and task always cover
        // the same set of documents.
        val docOutIdsSqlIn = docOutIds.toSqlIn()
        // The article id is quoted through toSql() on both sides. The barcode goes through toSql()
        // for the log and through toSqlNotNull() for the task, so the two sides can render the
        // same barcode value differently.
        return with(StringExtensions) {
            """
            |SELECT
            |   (SELECT
            |       SUM(${DbDocLogConst.QTY})
            |    FROM
            |       ${DbDocLogConst.TABLE}
            |    WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} $docOutIdsSqlIn
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |       AND ${DbDocLogConst.BARCODE} = ${barcode.toSql()}
            |    ) AS fact,
            |   (SELECT
            |       SUM(${DbDocTaskConst.QTY})
            |    FROM
            |       ${DbDocTaskConst.TABLE}
            |    WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docOutIdsSqlIn
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |       AND ${DbDocTaskConst.BARCODE} = ${barcode.toSqlNotNull()}
            |    ) AS task
        """.trimSqlQuery()
        }
    }
}
