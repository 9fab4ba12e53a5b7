/*
 * Builds the text of a query that lists cells whose task quantity is not yet covered by selected
 * quantity, for the documents in docOutIdList. The innermost branch reads the doc-task table and,
 * per cell, adds GROUP_SELECTED_QTY to the doc-log quantity logged under operationType for rows
 * that DeletedReferenceIdSubQuery does not mark as deleted. When withKits is set, getKitQuery
 * supplies kit rows through UNION ALL. Non-kit tasks and kit-linked logs are then excluded from
 * the plain branch so nothing is counted twice. A middle level sums both branches per cell, and SN
 * as well when useSnOnTask is set. The outer level joins cell names, keeps Qty<Task and applies
 * the caller's filter and sorting.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * The isCellAfterArt, useSnOnTask and useAllBarcode flags narrow the log and task rows to one
 * article, SN and barcode. withKits switches between a single branch and the kit-plus-plain union.
 */
class SelectRowsFilterCellsLostSelectSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val sn: String,
    private val artId: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean
) : BaseFilterQuerySql() {

    /**
     * docIdQuery is rendered once for the text conditions. The raw docOutIdList is kept as well,
     * because DeletedReferenceIdSubQuery takes the list itself.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * Both constant sets are typed by interface, so the query text reads column and table names
     * only through IDocLogConst and IDocTaskConst. The same logConst is handed to
     * DeletedReferenceIdSubQuery.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    private val taskConst: IDocTaskConst = DbDocTaskConst

    /**
     * The query text is rebuilt on each read. Example: a cell with task rows of 6 and 4, 2
     * group-selected and 5 logged gives Task 10 and Qty 7, so it is listed. If it also has a kit
     * row with Task 3 and Qty 3, the middle level gives 13 and 10. CellName falls back from the
     * cell table name to the barcode, then to a fixed placeholder.
     */
    override val query: String get() {
        // The filter block is ANDed after Qty<Task in the outermost WHERE, and the sort block
        // becomes the only ORDER BY that reaches the result. Either is skipped when empty.
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)
        // Nesting: the plain branch, optionally joined with the kit branch by UNION ALL, forms the
        // inner t. The middle level groups by CellBC, and by SN with useSnOnTask, taking MAX of
        // the cell flag, rowId and tolerance. The outermost t joins the cell table on barcode.
        return buildString {
            // In the log subquery, SN is rendered with toSql rather than toSqlNotNull, and it
            // applies only with isCellAfterArt and useSnOnTask. The task side never filters by SN
            // but groups by it when useSnOnTask is set. The IS_KIT = 0 and DOC_KIT_LOG_ID IS NULL
            // conditions are added only with withKits.
            with(StringExtensions) {
            """|SELECT
               |    CellBC as CellBC,
               |    Task as Task,
               |    Qty as Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    c.description AS CellDescription,
               |    IsFinishedCell AS IsFinishedCell,
               |    rowId as rowId,
               |    artTolerance as artTolerance
               |FROM (
               |     SELECT
               |        MAX(CellBC) as CellBC,
               |        SUM(Task) as Task,
               |        SUM(Qty) as Qty,
               |        MAX(IsFinishedCell) AS IsFinishedCell,
               |        MAX(rowId) as rowId,
               |        MAX(artTolerance) as artTolerance
               |    FROM (""".appendTo(this@buildString)
            """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(this@buildString, withKits)
            """|        SELECT
               |            IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |            IFNULL(sum(dst.${taskConst.QTY}), 0) AS Task,
               |            IFNULL(sum(dst.${taskConst.GROUP_SELECTED_QTY}), 0) + IFNULL(dsl.Qty, 0) AS Qty,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            IFNULL(dst.${taskConst.SN}, '') AS SN,
               |            MIN(dst.${taskConst.ID}) AS rowId,
               |            IFNULL(dst.${taskConst.TOLERANCE}, 0) AS artTolerance
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        LEFT JOIN (
               |            SELECT
               |                SUM(${logConst.QTY}) AS Qty,
               |                ${logConst.CELL} AS cell,
               |                ${logConst.DOC_ID} AS docID
               |            FROM
               |                ${logConst.TABLE}
               |            WHERE
               |                ${logConst.DOC_ID} $docIdQuery
               |                AND ${logConst.OPERATION_TYPE} = ${operationType.value}
               |                AND ${DeletedReferenceIdSubQuery(
                    logConst = logConst,
                    operationType = operationType,
                    docIdList = docOutIdList,
                    isDeleted = false,
                    prefix = ""
                ).query}""".appendTo(this@buildString)
                "|                AND IFNULL(${logConst.SN}, '') = ${sn.toSql()}"
                    .appendToIf(this@buildString, isCellAfterArt && useSnOnTask)
                "|                AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt)
                "|                AND ${logConst.DOC_KIT_LOG_ID} IS NULL"
                    .appendToIf(this@buildString, withKits)
                "|                AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt and !useAllBarcode)
            """|            GROUP BY ${logConst.CELL}
               |        ) AS dsl ON dsl.${logConst.CELL} = dst.${taskConst.CELL}
               |        WHERE
               |            dst.${taskConst.DOC_ID} $docIdQuery
               |            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this@buildString)
                "|            AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt)
                "|            AND dst.${taskConst.IS_KIT} = 0"
                    .appendToIf(this@buildString, withKits)
                "|            AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt and !useAllBarcode)
                "|        GROUP BY dst.${taskConst.CELL}".appendTo(this@buildString)
                "|            , dst.${taskConst.SN}".appendToIf(this@buildString, useSnOnTask)
            """|        ORDER BY rowId
               |    ) AS t""".appendTo(this@buildString)
                "|    GROUP BY t.CellBC".appendTo(this@buildString)
                "|        , t.${taskConst.SN}".appendToIf(this@buildString, useSnOnTask)
            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |WHERE
               |    Qty<Task""".appendTo(this@buildString)
                "|    AND $filterBlock".appendToIf(this@buildString, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this@buildString, sortingBlock.isNotEmpty())
            }
        }
    }

    // Kit rows: the selected quantity of a cell is the smallest number of kits
    // that the logged items of each kit component add up to.
    private fun getKitQuery(): String = buildString {
        // The task subquery groups kit rows per article and cell, so task_qty is the kit count
        // asked for there. Each component's logged sum divided by its per-kit quantity ak.qty
        // gives the kits that component could make. MIN across components picks the limiting one.
        // Example: a kit of 2 A and 1 B with 6 A and 2 B logged gives 3 and 2, so Qty is 2. A
        // component with no logs gets 0. The NULL SN and artTolerance columns keep the column list
        // aligned with the plain branch for UNION ALL.
        with(StringExtensions) {
            """|    SELECT
               |        t.${taskConst.CELL} AS CellBC,
               |        t.task_qty AS Task,
               |        MIN(t.kit_by_item_selected) AS Qty,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        NULL AS SN,
               |        t.${taskConst.ID} AS rowId,
               |        NULL AS artTolerance
               |    FROM (
               |           SELECT 
               |                task.art_id AS art_id, 
               |                task.row_id AS ${taskConst.ID}, 
               |                task.cell AS ${taskConst.CELL}, 
               |                task.task_qty AS task_qty, 
               |                task.is_finished_cell AS ${taskConst.IS_FINISHED_CELL}, 
               |                IFNULL(SUM(logs.${logConst.QTY}) / ak.qty, 0)  AS kit_by_item_selected
               |           FROM ( 
               |                SELECT ${taskConst.ART_ID} AS art_id, 
               |                    ${taskConst.DOC_ID} AS doc_id, 
               |                    ${taskConst.ID} AS row_id, 
               |                    ${taskConst.CELL} AS cell, 
               |                    SUM(${taskConst.QTY}) AS task_qty, 
               |                    ${taskConst.IS_FINISHED_CELL} AS is_finished_cell
               |                FROM ${taskConst.TABLE}
               |                WHERE ${taskConst.DOC_ID} $docIdQuery 
               |                    AND ${taskConst.IS_KIT} = 1
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                GROUP BY ${taskConst.ART_ID}, ${taskConst.CELL}
               |    
               |            ) AS task           
               |                      
              |             LEFT JOIN (SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.OPERATION_TYPE} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.DOC_ID} $docIdQuery) AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID} 
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID})
               |                    AND logs.${logConst.DOC_ID} $docIdQuery
               |                    AND logs.${logConst.CELL} = task.${taskConst.CELL}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${
                DeletedReferenceIdSubQuery(
                    logConst = logConst,
                    operationType = operationType,
                    docIdList = docOutIdList,
                    isDeleted = false,
                    prefix = "logs."
                ).query
            }
               |            GROUP BY task.${taskConst.CELL}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.CELL}, t.${taskConst.ART_ID}  """.appendTo(this@buildString)
        }
    }
}
