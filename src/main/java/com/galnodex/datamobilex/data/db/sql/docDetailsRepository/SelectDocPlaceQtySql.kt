/*
 * Builds a one-row SQLite query that counts the places in one document for one operation type.
 * Each log row with a nonzero quantity that is not under a deleted reference adds 1. Each task row
 * with a nonzero group-selected quantity adds 1 or -1, by its sign. The outer SELECT adds the two
 * sums together.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Считаем количество мест в документе
 */
class SelectDocPlaceQtySql(
    private val docId: String,
    private val typeTask: OperationType
) : Query {
    /**
     * The text is recomputed on every access. The deleted-reference filter is applied only to the
     * log branch, not to the task branch.
     */
    override val query: String
        get() {
            return with(StringExtensions) {
                // The new builder is the receiver for appendTo and is turned into the returned
                // text at the end. For example, three qualifying log rows plus task rows with
                // group quantities 4 and -2 give 3 + (1 - 1) = 3.
                with(StringBuilder()) {
                    ("""|SELECT (log_qty + group_log_qty) AS DocQty 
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
            |           AND ${DbDocLogConst.QTY} <> 0
            |           AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |           AND ${
                DeletedReferenceIdSubQuery(
                    DbDocLogConst, typeTask, listOf(docId), isDeleted = false
                ).query
            }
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
            |   )""").appendTo(this)
                    // If neither branch yields a row, both SUMs are NULL, so DocQty comes back
                    // NULL rather than 0. If only one branch has rows, the result is still a
                    // number, because every union row carries both columns, with the other one set
                    // to 0.
                    toString()
                }
            }
        }
}
