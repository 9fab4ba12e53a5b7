/*
 * Builds a SQLite count of rows in one cell of one document, choosing between log rows and task
 * rows. When log selection stands in for the insert task, it counts undeleted SELECT log rows;
 * otherwise it counts task rows of the given type.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения кол-ва строк в ячейке. Если лог выбирается как задача, то считаются записи лога, иначе строки задачи.
 */
class SelectQtyRowsOnCellInTaskSql(
    private val typeTask: OperationType,
    private val useSelectLogAsInsertTask: Boolean,
    private val docId: String,
    private val cell: String
) : Query {

    override val query: String
        get() {
            val sql: String
            // For any typeTask other than INSERT, the flag has no effect. In this branch, typeTask
            // is not used in the SQL, which fixes the operation type to SELECT.
            if (useSelectLogAsInsertTask && typeTask == OperationType.INSERT) {
                //language=SQLite
                sql = """
                |SELECT
                |    COUNT(*) AS Qty
                |FROM
                |    ${DbDocLogConst.TABLE}
                |WHERE
                |    ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                |    AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
                |    AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docId), false).query}
                |    AND ${DbDocLogConst.CELL} = ${cell.toSql()}
            """
            } else {
                //language=SQLite
                sql = """
                |SELECT
                |    COUNT(*) AS Qty
                |FROM ${DbDocTaskConst.TABLE}
                |WHERE
                |    ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
                |    AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
                |    AND ${DbDocTaskConst.CELL} = ${cell.toSql()}
                |    AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0
            """
            }
            // The task branch excludes rows with a non-zero GROUP_SELECTED_QTY. A NULL value is
            // treated as 0, so those rows are kept.
            return sql.trimMargin()
        }
}
