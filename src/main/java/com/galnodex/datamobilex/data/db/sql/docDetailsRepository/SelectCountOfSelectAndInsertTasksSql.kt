/*
 * Builds a one-row query whose two scalar subqueries count task-table rows of the SELECT and of
 * the INSERT operation types for the given documents, returned as selectTaskCount and
 * insertTaskCount.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос для получения счетчиков количества задач SELECT и INSERT
 * @param docIdList список id документов
 */
class SelectCountOfSelectAndInsertTasksSql(private val docIdList: List<String>) : Query {
    override val query: String
        get() {
            // The IN clause is built once and placed in both subqueries, so the two counts always
            // cover the same set of documents; the getter rebuilds it from the list on every read.
            val docIds = docIdList.toSqlIn()
            return """
            |SELECT
            |   (
            |   SELECT
            |      COUNT(*)
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docIds
            |   ) AS selectTaskCount,
            |   (
            |   SELECT
            |       COUNT(*)
            |    FROM
            |       ${DbDocTaskConst.TABLE}
            |    WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docIds
            |   ) AS insertTaskCount
        """.trimMargin()
        }
}
