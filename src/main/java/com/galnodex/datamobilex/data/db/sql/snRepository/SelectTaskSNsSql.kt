/*
 * Builds the SQL that lists, per SN, the task quantity still outstanding for one operation type,
 * document and article. Task rows and log rows are stacked with UNION ALL, with missing values
 * replaced by defaults. A null SN becomes one fixed label, so all such rows group together. The
 * middle level sums everything by SN. The outer level keeps only SNs whose task quantity exceeds
 * their group-selected quantity. The two flags add extra columns and a cell filter to both
 * branches.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * cell is used only when useCellOnTask is true and cell is not empty; otherwise rows from every
 * cell are included.
 */
class SelectTaskSNsSql(
    private val operationType: OperationType,
    private val useSecondarySN: Boolean,
    private val useCellOnTask: Boolean,
    private val docID: String,
    private val artID: String,
    private val cell: String
) : Query {

    /**
     * Each branch takes its optional columns after DocID and before FROM. Both flags are applied
     * to both branches alike, which keeps the UNION ALL branches at the same column count. In the
     * task branch, LogQty is the task's group-selected quantity. In the log branch, group-selected
     * quantity is 0, so log quantities raise LogQty but not the filtered column. Example: a task
     * row for SN X with qty 5 and group-selected 2, plus a log row for X with qty 3, gives TaskQty
     * 5, LogQty 5 and group-selected 2. Since 5 > 2, X is returned.
     */
    override val query: String get() =
        buildString {
            // Brought into scope so its appendTo and appendToIf extensions can be used on the
            // pieces below.
            with(StringExtensions) {
                """
                |SELECT 
                |   SN,
                |   TaskQty,
                |   LogQty,
                |   ${DbDocTaskConst.GROUP_SELECTED_QTY} 
                |FROM (
                |   SELECT
                |       SN,
                |       SUM(TaskQty) AS TaskQty,
                |       SUM(LogQty) AS LogQty,
                |       SUM(${DbDocTaskConst.GROUP_SELECTED_QTY}) AS ${DbDocTaskConst.GROUP_SELECTED_QTY},
                |       ArtID,
                |       DocID
                |    FROM (
                |       SELECT
                |           IFNULL(${DbDocTaskConst.SN}, 'Без S/N') AS SN,
                |           IFNULL(${DbDocTaskConst.QTY}, 0) AS TaskQty,
                |           IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS LogQty,
                |           IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS ${DbDocTaskConst.GROUP_SELECTED_QTY},
                |           IFNULL(${DbDocTaskConst.ART_ID}, 0) AS ArtID,
                |           IFNULL(${DbDocTaskConst.DOC_ID}, '') DocID""".appendTo(this@buildString)
                "|           , IFNULL(${DbDocTaskConst.SN2}, '') AS ${DbDocTaskConst.SN2}".appendToIf(
                    this@buildString,
                    useSecondarySN
                )
                "|           , IFNULL(${DbDocTaskConst.CELL}, '') AS cell".appendToIf(
                    this@buildString,
                    useCellOnTask
                )
                """|       FROM
                |           ${DbDocTaskConst.TABLE}
                |       WHERE
                |           ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
                |           AND ${DbDocTaskConst.DOC_ID} = ${docID.toSqlNotNull()}
                |           AND ${DbDocTaskConst.ART_ID} = ${artID.toSqlNotNull()}""".appendTo(this@buildString)
                "|           AND ${DbDocTaskConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(
                    this@buildString,
                    cell.isNotEmpty() && useCellOnTask
                )
                """|       UNION ALL
                |       SELECT
                |           IFNULL(${DbDocLogConst.SN}, 'Без S/N') AS SN,
                |           0 AS TaskQty,
                |           IFNULL(${DbDocLogConst.QTY}, 0) AS LogQty,
                |           0 AS ${DbDocTaskConst.GROUP_SELECTED_QTY},
                |           IFNULL(${DbDocLogConst.ART_ID}, '') AS ArtID,
                |           IFNULL(${DbDocLogConst.DOC_ID}, '') AS DocID""".appendTo(this@buildString)
                "|           , IFNULL(${DbDocLogConst.SN2}, '') AS ${DbDocLogConst.SN2}".appendToIf(
                    this@buildString,
                    useSecondarySN
                )
                "|           , IFNULL(${DbDocLogConst.CELL}, '') AS cell".appendToIf(
                    this@buildString,
                    useCellOnTask
                )
                """|       FROM
                |           ${DbDocLogConst.TABLE}
                |       WHERE
                |           ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
                |           AND ${DbDocLogConst.DOC_ID} = ${docID.toSqlNotNull()}
                |           AND ${DbDocLogConst.ART_ID} = ${artID.toSqlNotNull()}""".appendTo(this@buildString)
                "|           AND ${DbDocTaskConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(
                    this@buildString,
                    cell.isNotEmpty() && useCellOnTask
                )
                """|   ) 
                |  GROUP BY SN
                |) AS res 
                |WHERE
                |   res.TaskQty > res.${DbDocTaskConst.GROUP_SELECTED_QTY}""".appendTo(this@buildString)
            }
        }

}
