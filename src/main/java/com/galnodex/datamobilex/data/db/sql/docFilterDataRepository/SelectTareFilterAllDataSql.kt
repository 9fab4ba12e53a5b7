/*
 * Builds one SQL query that lists every tare in a given cell for a set of outgoing documents and
 * one operation type, with its planned and selected quantities and a display name. Task rows and
 * log rows are each summed per tare, joined by UNION ALL, summed again per tare, then named from
 * the cell table and narrowed by the caller's filter and sort blocks. When kits are included, a
 * separate kit subquery supplies kit rows, and the plain task and log branches drop their kit rows
 * so kits are not counted twice.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Query for the tare list of one cell: docOutIdList and operationType limit every branch, and
 * cell.barcode fixes the cell. isCellAfterArt narrows the plain branches to artId, and also to sn
 * when useSnOnTask is set and to barcode unless useAllBarcode is set. useSnOnTask adds SN to the
 * inner grouping even when isCellAfterArt is off; the middle SUM then merges those rows back to
 * one per tare. withKits enables the kit branch.
 */
class SelectTareFilterAllDataSql(
    private val docOutIdList: List<String>,
    private val useSnOnTask: Boolean,
    private val isCellAfterArt: Boolean,
    private val operationType: OperationType,
    private val useAllBarcode: Boolean,
    private val cell: Cell,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean
) : BaseFilterQuerySql() {
    /**
     * Short aliases, so the long SQL templates can name log and task columns compactly.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst
    /**
     * IN fragment built once per instance and reused after every document-id column in both the
     * plain branches and the kit subquery.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()

    /**
     * A getter, so the whole SQL text is rebuilt on every read of query rather than cached.
     */
    override val query: String get() {

        // Both blocks come from the same filterItems; an empty result means the matching AND or
        // ORDER BY clause is left out further down.
        val filterQuery = getFilterBlock(filterItems)
        val orderQuery = getSortingBlock(filterItems)

        // Fragments are appended strictly in source order, so the order of these statements is the
        // order of the SQL. Moving or dropping an unconditional piece, such as a GROUP BY or the
        // closing parenthesis of the inner union, breaks the statement. Lines paired with
        // appendToIf depend on their flags. For example, with withKits false, the kit subquery and
        // its UNION ALL, the IS_KIT = 0 condition and the DOC_KIT_LOG_ID IS NULL condition are all
        // tied to that false flag.
        return with(StringExtensions) {
            // Single buffer shared by every appendTo and appendToIf call below. It is local to
            // this getter, so separate reads do not share text.
            val builder = StringBuilder()
            """|SELECT
               |    TareBC AS CellBC,
               |    task AS Task,
               |    qty AS Qty,
               |    COALESCE(c.name, t.TareBC, 'Без названия') AS TareName,
               |    IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        TareBC AS TareBC,
               |        SUM(Qty) AS qty,
               |        SUM(Task) AS task,
               |        IsFinishedCell AS IsFinishedCell,
               |        rowId AS rowId
               |    FROM ( """.appendTo(builder)
            """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(builder, withKits)
            """|         SELECT
               |            IFNULL(${taskConst.TARE}, '') AS TareBC,
               |            SUM(IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |            SUM(IFNULL(${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            ${taskConst.ID} AS rowId
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            ${taskConst.DOC_ID} $docOutIDQuery""".appendTo(builder)
            "|            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|            AND ${taskConst.IS_KIT} = 0".appendToIf(builder, withKits)
            "|            AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}"
                .appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|            AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}"
                .appendToIf(builder, isCellAfterArt && !useAllBarcode)
            "|            AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            """|        GROUP BY
               |            TareBC""".appendTo(builder)
            "|            , ${taskConst.SN}".appendToIf(builder, useSnOnTask)
            """|        UNION ALL
               |        SELECT
               |            IFNULL(${logConst.TARE}, '') AS TareBC,
               |            SUM(IFNULL(${logConst.QTY}, 0)) AS Qty,
               |            0 AS Task,
               |            0 AS IsFinishedCell,
               |            ${logConst.ID} AS rowId
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIDQuery
               |            AND ${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    false,
                ).query
            }""".appendTo(builder)
            "|            AND ${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|            AND ${logConst.DOC_KIT_LOG_ID} IS NULL ".appendToIf(builder, withKits)
            "|            AND IFNULL(${logConst.SN}, '') = ${sn.toSqlNotNull()}"
                .appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|            AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}"
                .appendToIf(builder, isCellAfterArt && !useAllBarcode)
            "|            AND ${logConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            """|        GROUP BY
               |            TareBC""".appendTo(builder)
            "|            , ${logConst.SN}".appendToIf(builder, useSnOnTask)
            """|        )
               |    GROUP BY
               |        TareBC
               |   ) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode
               |WHERE
               |    (t.task > 0 OR t.qty > 0)""".appendTo(builder)
            "|    AND $filterQuery".appendToIf(builder, filterQuery.isNotEmpty())
            "| GROUP BY t.TareBC".appendTo(builder)
            "| ORDER BY $orderQuery".appendToIf(builder, orderQuery.isNotEmpty())
            // Result columns are CellBC, Task, Qty, TareName, IsFinishedCell and rowID. TareName
            // falls back from the cell table's name to the tare barcode, then to a fixed literal
            // when both are null. Rows with both Task and Qty at zero or below are dropped by the
            // final WHERE. For example, a tare with Task 0 and Qty 3 is kept, and a tare with Task
            // 0 and Qty 0 is not.
            builder.toString()
        }
    }


    // Kit rows per tare: the selected quantity is the smallest number of complete kits gathered from component logs
    private fun getKitQuery(): String = buildString {
        // Inside with, this refers to StringExtensions, so the template is appended to
        // this@buildString explicitly. The query has two layers. The inner set takes kit task rows
        // of the cell, grouped by article and tare. To these it adds kit log rows with a kit log
        // id, grouped by the kit log's article and tare, but only when the cell has no kit task
        // rows; those log rows carry task_qty 0. For each kit article, ak supplies the component
        // quantity per kit, and logs sums the components placed on the same tare and cell. Logs
        // are kept only when they pass the deleted-reference condition, which is given the logs.
        // prefix. kit_by_item_selected is that component sum divided by the per-kit quantity, or 0
        // when no log matches. The outer MIN takes the scarcest component. For example, component
        // A logged 6 with 2 per kit gives 3, and component B logged 4 with 1 per kit gives 4. Qty
        // is then 3 complete kits.
        with(StringExtensions) {
            """|    SELECT
               |        IFNULL(t.${taskConst.TARE}, '') AS TareBC,
               |        MIN(t.kit_by_item_selected) AS Qty,
               |        t.task_qty AS Task,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        t.${taskConst.ID} AS rowId
               |    FROM (
               |           SELECT 
               |                task.art_id AS art_id, 
               |                task.row_id AS ${taskConst.ID}, 
               |                task.tare AS ${taskConst.TARE}, 
               |                task.task_qty AS task_qty, 
               |                task.is_finished_cell AS ${taskConst.IS_FINISHED_CELL}, 
               |                IFNULL(SUM(logs.${logConst.QTY}) / ak.qty, 0)  AS kit_by_item_selected
               |           FROM ( 
               |                SELECT ${taskConst.ART_ID} AS art_id, 
               |                    ${taskConst.DOC_ID} AS doc_id, 
               |                    ${taskConst.ID} AS row_id, 
               |                    ${taskConst.TARE} AS tare, 
               |                    SUM(${taskConst.QTY}) AS task_qty, 
               |                    ${taskConst.IS_FINISHED_CELL} AS is_finished_cell
               |                FROM ${taskConst.TABLE}
               |                WHERE ${taskConst.DOC_ID} $docOutIDQuery 
               |                    AND IFNULL(${taskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()} 
               |                    AND ${taskConst.IS_KIT} = 1
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                GROUP BY ${taskConst.ART_ID}, ${taskConst.TARE}
               |    
               |                UNION ALL
               |    
               |                SELECT kl.${DbDocKitLogsConst.ART_ID} AS art_id, 
               |                    l.${logConst.DOC_ID} AS doc_id, 
               |                    l.${logConst.ID} AS row_id, 
               |                    l.${logConst.TARE} AS tare, 
               |                    0 AS task_qty, 
               |                    0 AS is_finished_cell
               |                FROM ${logConst.TABLE} as l
               |                
               |                LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |                    ON kl.${DbDocKitLogsConst.ID} = l.${logConst.DOC_KIT_LOG_ID} 
               |                        AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = l.${logConst.OPERATION_TYPE} 
               |                        AND kl.${DbDocKitLogsConst.DOC_ID} = l.${logConst.DOC_ID}
               |                        
               |                WHERE l.${logConst.DOC_ID} $docOutIDQuery 
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND IFNULL(l.${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND l.${logConst.CELL} NOT IN (
               |                          SELECT ${taskConst.CELL} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} $docOutIDQuery   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value} 
               |                            AND IFNULL(${taskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |                            AND ${taskConst.IS_KIT} = 1
               |                    )
               |                GROUP BY kl.${DbDocKitLogsConst.ART_ID}, l.${logConst.TARE}
               |   
               |            ) AS task           
               |            
               |            LEFT JOIN (
               |                SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.OPERATION_TYPE}
               |                FROM ${DbDocKitLogsConst.TABLE}
               |                WHERE ${DbDocKitLogsConst.DOC_ID} $docOutIDQuery
               |            ) AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID} 
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID})
               |                    AND logs.${logConst.DOC_ID} $docOutIDQuery
               |                    AND IFNULL(logs.${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |                    AND logs.${logConst.TARE} = task.${taskConst.TARE}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    false,
                    "logs."
                ).query
            }
               |            GROUP BY task.${taskConst.TARE}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.TARE}, t.${taskConst.ART_ID}  """.appendTo(this@buildString)
        }
    }
}
