/*
 * Builds the SQL text listing tares of the cell task whose gathered quantity is still below the
 * task quantity. The getter stacks per-tare rows from the task table (task and group-selected
 * quantities) and from the log table (logged quantities) with UNION ALL. It then regroups them by
 * tare, and optionally by serial, summing Task and Qty, keeps rows where Qty < Task and names each
 * tare from the cell table. With withKits, getKitQuery adds one row per kit article and tare, and
 * the plain branches drop kit tasks and kit-linked logs so kit quantities are counted once.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

// Tares of the cell task whose collected quantity is still below the task quantity, optionally with kit rows.
class SelectRowsFilterTareLostSelectSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cell: Cell,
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
     * Short aliases for the log and task column constants used throughout the templates.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst
    /**
     * Shared by the task, log and kit subqueries so every branch reads the same documents; it
     * carries its own comparison after the document-id column.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * Rebuilt on each read. Worked example without kits: a task row for tare T1 with quantity 10
     * and group-selected 3, plus logs of 2 on T1, regroup to Task 10 and Qty 5, so T1 is returned;
     * once Qty reaches 10 it is not. IsFinishedCell, SN, rowID and artTolerance are not aggregated
     * in the regrouping, so each comes from one row of the group. The task row contributes rowID 0
     * and log rows their log id.
     */
    override val query: String
        get() {
            // Empty blocks add nothing; otherwise they filter and sort the outermost result, after
            // the Qty < Task test.
            val filterBlock = getFilterBlock(filterItems)
            val sortingBlock = getSortingBlock(filterItems)
            // Append order fixes the statement: optional kit select plus UNION ALL, then the task
            // branch, the log branch, the regrouping, and last the outer filter and sort. Every
            // union branch must yield Task, Qty, tare, SN, IsFinishedCell, artTolerance and rowID
            // in that order, since UNION ALL matches columns by position. Article, serial and
            // barcode conditions go on both the task and the log branch under the same flags, so
            // both measure the same slice. When useSnOnTask is set, the serial also becomes a
            // regrouping key, which can split one tare into several rows.
            return buildString {
                """|SELECT
               |    TareBC AS CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, TareBC, 'Без названия') AS CellName,
               |    IsFinishedCell,
               |    rowID,
               |    artTolerance
               |FROM (
               |    SELECT
               |        IFNULL(tare, '') AS TareBC,
               |        SUM(Task) AS Task,
               |        SUM(Qty) AS Qty,
               |        IsFinishedCell AS IsFinishedCell,
               |        SN AS SN,
               |        rowID AS rowID,
               |        artTolerance AS artTolerance
               |    FROM ( """.appendTo(this)
                """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(
                    this,
                    withKits
                )
                """|        SELECT
               |            SUM(IFNULL(${taskConst.QTY}, 0)) AS Task,
               |            SUM(IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |            IFNULL(${taskConst.TARE}, '') AS tare,
			   |            IFNULL(${taskConst.SN}, '') AS SN,
			   |            IFNULL(${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
			   |            IFNULL(${taskConst.TOLERANCE}, 0) AS artTolerance,
			   |            0 AS rowID
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            doc_id $docIdQuery
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(this)
                "|            AND IFNULL(${logConst.SN}, '') = ${sn.toSql()}".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                "|            AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt
                )
                "|            AND ${taskConst.IS_KIT} = 0".appendToIf(
                    this,
                    withKits
                )
                "|            AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )
                """|        GROUP BY tare
               |        UNION ALL
               |        SELECT
               |            0 AS Task,
               |            SUM(${logConst.QTY}) AS Qty,
               |            IFNULL(${logConst.TARE}, '') AS tare,
               |            IFNULL(${logConst.SN}, '') AS SN,
			   |            0 AS IsFinishedCell,
			   |            0 AS artTolerance,
			   |            ${logConst.ID} AS rowID
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |            AND ${logConst.DOC_ID} $docIdQuery""".appendTo(this)
                "|            AND ${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(this)
                "|            AND ${logConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(this)
                "|            AND IFNULL(${logConst.SN}, '') = ${sn.toSql()}".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                "|            AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt
                )
                "|            AND ${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(
                    this,
                    withKits
                )
                "|            AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )
                """|        GROUP BY ${logConst.TARE}
               |        ) AS t
               |        GROUP BY 
               |            ${taskConst.TARE}""".appendTo(this)
                "|            , ${taskConst.SN}".appendToIf(this, useSnOnTask)
                """|        ORDER BY rowID
               |    )  
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON TareBC = c.barcode
               |WHERE
               |    Qty < Task""".appendTo(this)
                "|    AND $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }

    /**
     * Counts complete kits per kit article and tare. Kit task rows of the cell are summed per
     * article and tare, then joined to the kit's component list and to logs recorded through that
     * kit's kit logs for the same documents, cell, tare, component and operation. Each component's
     * logged sum is divided by its per-kit quantity, and the outer MIN takes the scarcest
     * component. Example: a kit needing 2 of A and 1 of B, with A logged 6 and B logged 2, gives 3
     * and 2, so Qty is 2. With no kit logs, the left joins yield NULL and IFNULL gives 0.
     */
    private fun getKitQuery(): String {
        // The column order Task, Qty, tare, SN, IsFinishedCell, artTolerance, rowId matches the
        // other union branches. SN and artTolerance are NULL here, and rowId is the task row id
        // that the regrouping's ORDER BY rowID uses.
        return buildString {
            """|    SELECT
               |        t.task_qty AS Task,
               |        MIN(t.kit_by_item_selected) AS Qty,
               |        t.${taskConst.TARE} AS tare,
               |        NULL AS SN,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        NULL AS artTolerance,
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
               |                WHERE ${taskConst.DOC_ID} $docIdQuery 
               |                    AND IFNULL(${taskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()} 
               |                    AND ${taskConst.IS_KIT} = 1
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                GROUP BY ${taskConst.ART_ID}, ${taskConst.TARE}
               |   
               |            ) AS task           
               |                      
               |            LEFT JOIN (
               |                SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.OPERATION_TYPE}
               |                FROM ${DbDocKitLogsConst.TABLE}
               |                WHERE ${DbDocKitLogsConst.DOC_ID} $docIdQuery
               |            ) AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID})
               |                    AND logs.${logConst.DOC_ID} $docIdQuery
               |                    AND IFNULL(logs.${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |                    AND logs.${logConst.TARE} = task.${taskConst.TARE}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query}
               |            GROUP BY task.${taskConst.TARE}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.TARE}, t.${taskConst.ART_ID}  """.appendTo(this)
        }
    }
}
