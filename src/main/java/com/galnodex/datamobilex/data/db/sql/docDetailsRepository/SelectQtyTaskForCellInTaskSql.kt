/*
 * Builds a SQLite count of articles in one cell of one document whose planned quantity is still
 * above the actual quantity. Task rows supply the plan and their group-selected quantity, and
 * undeleted log rows of the same type supply further actual quantity. Both are summed per article
 * and cell before the comparison.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
Выборка кол-ва позиций в ячейке, по которым плановое кол-во задачи ещё не набрано.
 */
class SelectQtyTaskForCellInTaskSql internal constructor(
    private val typeTask: OperationType,
    private val docId: String,
    private val cell: String
) : Query {

    /**
     * For example, task Qty 10 with group quantity 2 and log rows of 3 and 4 give a fact of 9, so
     * 10 - 9 = 1 > 0 and the article counts. A further log row of 1 makes the fact 10 and removes
     * the article. An article with only log rows has a task of 0, so it is not counted unless its
     * fact is negative.
     */
    override val query: String
        get() {
            // Short local aliases for the two constant holders used throughout the template.
            val taskConst = DbDocTaskConst
            val logConst = DbDocLogConst

            //language=SQLite
            val sql = """
            |SELECT
            |    COUNT(*) AS Qty
            |FROM (
            |   SELECT
            |       artID,
            |       cell,
            |       sum(task) AS task,
            |       sum(fact) AS fact
            |   FROM (
            |       SELECT
            |           ${taskConst.ART_ID} AS artID,
            |           ${taskConst.CELL} AS cell,
            |           IFNULL(${taskConst.QTY}, 0) AS task,
            |           IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) AS fact
            |       FROM
            |           ${taskConst.TABLE}
            |       WHERE
            |           ${taskConst.OPERATION_TYPE} = ${typeTask.value}
            |           AND ${taskConst.DOC_ID} = ${docId.toSql()}
            |           AND ${taskConst.CELL} = ${cell.toSql()}
            |       UNION ALL
            |       SELECT
            |           ${logConst.ART_ID} AS artID,
            |           ${logConst.CELL} AS cell,
            |           0 AS task,
            |           ${logConst.QTY} AS fact
            |       FROM
            |           ${logConst.TABLE}
            |       WHERE
            |           ${logConst.OPERATION_TYPE} = ${typeTask.value}
            |           AND ${logConst.DOC_ID} = ${docId.toSql()}
            |           AND ${DeletedReferenceIdSubQuery(logConst, typeTask, listOf(docId), isDeleted = false).query}
            |           AND ${logConst.CELL} = ${cell.toSql()}
            |    )
            |   GROUP BY artID, cell
            |)
            |WHERE
            |   (task - fact) > 0
         """
            return sql.trimMargin()
        }

}
