/*
 * Builds the SQL text that returns DocQty for one document and operation type by combining log
 * rows with signed group selections from the task table. Each log row whose row source is not 1
 * and that passes the DeletedReferenceIdSubQuery condition adds 1. Each task row with a non-zero
 * group selected quantity adds 1 when that quantity is positive and subtracts 1 when it is
 * negative.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfLogRowsSql(private val docId: String, private val typeTask: OperationType) : Query {
    override val query: String get() {
        // UNION ALL keeps the identical (1, 0) rows from the log branch, whereas plain UNION would
        // merge them into one. Example: 3 log rows plus task rows with quantities 5, -2 and 4 give
        // 3 + (1 - 1 + 1) = 4. When neither branch returns a row, both SUMs are NULL, so DocQty is
        // NULL rather than 0.
        return """
            |SELECT (log_qty + group_log_qty) AS DocQty 
            |FROM (
            |   SELECT
            |       SUM(log_qty) AS log_qty,
            |       SUM(group_log_qty) AS group_log_qty
            |   FROM (
            |       SELECT 
            |           1 AS log_qty,
            |           0 AS group_log_qty
            |       FROM 
            |           ${DbDocLogConst.TABLE}
            |       WHERE
            |           ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
            |           AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |           AND ${DbDocLogConst.ROW_SOURCE} != 1
            |           AND ${DeletedReferenceIdSubQuery(DbDocLogConst, typeTask, listOf(docId), false).query}
            |       UNION ALL
            |       SELECT 
            |           0 AS log_qty,
            |           CASE
            |               WHEN IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) > 0 THEN 1
            |               WHEN IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) < 0 THEN -1
            |               ELSE 0
            |           END AS group_log_qty
            |       FROM 
            |           ${DbDocTaskConst.TABLE}
            |       WHERE
            |           ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
            |           AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) != 0 
            |           AND ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()}
            |       )
            |   )
        """.trimMargin()
    }
}
