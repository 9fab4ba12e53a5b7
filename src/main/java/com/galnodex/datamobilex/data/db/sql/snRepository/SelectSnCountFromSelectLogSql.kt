/*
 * Builds a SQLite query that counts doc log rows for one operation type and document whose serial
 * number equals the given one. The condition from DeletedReferenceIdSubQuery for that document is
 * added to the WHERE clause.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос SQLite получения кол-ва позиций с серийным номером в логе выбора
 */
class SelectSnCountFromSelectLogSql(
    private val operationType: OperationType,
    private val docId: String,
    private val sn: String
) : Query {

    override val query: String
        get() {
            // COUNT over the SN column counts only non-NULL serial numbers. Rows whose SN is NULL
            // therefore never raise Qty, even when they pass the IFNULL comparison.
            return """
            |SELECT
            |   COUNT(${DbDocLogConst.SN}) AS Qty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
            |   AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}
        """.trimMargin()
        }
}
