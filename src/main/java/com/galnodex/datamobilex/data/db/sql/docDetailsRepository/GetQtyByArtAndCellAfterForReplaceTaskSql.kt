/*
 * Builds a SQL statement that gives the ordered and picked quantities per serial number for one
 * document, operation type, article and cell. Task rows with a non-empty cell supply the ordered
 * quantity as Task and their group-selected quantity as Qty. Log lines add their own quantity to
 * Qty, with Task 0. The union is filtered, grouped by serial and joined to the cell table by
 * barcode for a name. The outer SELECT only re-projects those columns.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.BaseFilterQuerySql

/**
 * All arguments are non-null. An empty sn drops the serial filter from both branches, so every
 * serial found for the article in the cell gets its own row.
 */
class GetQtyByArtAndCellAfterForReplaceTaskSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val cell: String,
    private val sn: String
) : BaseFilterQuerySql() {
    /**
     * Example: a task row with qty 5 and group-selected 2, plus a log line of 3 for the same
     * serial, gives Task 5 and Qty 5. Rows where Task is not positive and Qty is 0 are dropped
     * before grouping. IsFinishedCell takes the highest flag among the serial's task rows.
     * CellName falls back to the barcode when the cell table has no entry. Rows with a NULL serial
     * form one group.
     */
    override val query: String get() {
        // Short aliases for the log and task column-name constants used throughout the template.
        val dl: IDocLogConst = DbDocLogConst
        val dt: IDocTaskConst = DbDocTaskConst
        return with(StringExtensions) {
            // The serial conditions go between the cell and article conditions of each branch, and
            // only when sn is not empty. The same cell value filters both branches, so CellBC
            // equals it in every output row.
            buildString {
                """|SELECT
               |    CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    CellName AS CellName,
               |    IsFinishedCell AS IsFinishedCell,
               |    sn AS sn
               |FROM (    
	           |    SELECT
               |        CellBC,
               |        SUM(IFNULL(Task, 0)) AS Task,
               |        sum(Qty) AS Qty,
               |        COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |        MAX(IsFinishedCell) AS IsFinishedCell,
               |        sn AS sn
               |        FROM (
               |        SELECT
               |            IFNULL(dst.${dt.CELL}, '') AS CellBC,
               |            IFNULL(dst.${dt.GROUP_SELECTED_QTY}, 0) AS  Qty,
               |            IFNULL(dst.${dt.QTY}, 0) AS Task,
               |            IFNULL(dst.${dt.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            dst.${dt.SN} AS sn
               |        FROM
               |            ${dt.TABLE} AS dst
               |        WHERE
               |            dst.${dt.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND NOT IFNULL(dst.${dt.CELL}, '') = '' 
               |            AND ${dt.OPERATION_TYPE} = ${operationType.value}
               |            AND ${dt.CELL} = ${cell.toSqlNotNull()}"""
                    .appendTo(this)
                "|            AND ${dt.SN} = ${sn.toSqlNotNull()}"
                    .appendToIf(this, sn.isNotEmpty())
                """|            AND dst.${dt.ART_ID} = ${artId.toSqlNotNull()}
               |
               |        UNION ALL
               |        
               |        SELECT
               |            IFNULL(dsl.${dl.CELL}, '') AS CellBC,
               |            IFNULL(dsl.${dl.QTY}, 0) AS Qty,
               |            0 AS Task,
               |            0 AS IsFinishedCell,
               |            dsl.${dl.SN} AS sn
               |        FROM
               |            ${dl.TABLE} AS dsl
               |        WHERE
               |            dsl.${dl.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND ${dl.OPERATION_TYPE} = ${operationType.value}
               |            AND ${dl.CELL} = ${cell.toSqlNotNull()}"""
                    .appendTo(this)
                "|            AND ${dl.SN} = ${sn.toSqlNotNull()}"
                    .appendToIf(this, sn.isNotEmpty())
                """|            AND dsl.${dl.ART_ID} = ${artId.toSqlNotNull()}
               |) AS t
               |    LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |    WHERE
               |        (t.Task > 0 OR t.Qty <> 0)
               |    GROUP BY t.sn
               |) """.appendTo(this)
            }
        }
    }
}
