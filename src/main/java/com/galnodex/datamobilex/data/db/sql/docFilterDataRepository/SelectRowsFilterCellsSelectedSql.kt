/*
 * Builds, as a string, a query that lists per cell the planned Task quantity and the selected Qty
 * for one operation type across a set of documents, with the cell name, description and a
 * tolerance value. Rows come from a UNION ALL of up to three branches: an optional kit branch, doc
 * log rows grouped by cell with their per-cell task sums joined in, and task rows with no QTY that
 * add their group-selected quantity. A middle query sums Task and Qty per CellBC. The outer query
 * joins the cell table, keeps cells with Qty above 0, and adds the filter and sort clauses that
 * the base class derives from filterItems.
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
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * isCellAfterArt narrows log and task rows to artId; then useSnOnTask adds an SN match, and
 * useAllBarcode set to false adds a barcode match. withKits adds the kit branch and keeps kit task
 * rows and kit-linked log rows out of the other branches.
 */
class SelectRowsFilterCellsSelectedSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val sn: String,
    private val useSnOnTask: Boolean,
    private val artId: String,
    private val isCellAfterArt: Boolean,
    private val barcode: String,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean,
) : BaseFilterQuerySql() {

    /**
     * Built once from docOutIdList and placed after every doc-id column in all branches, the kit
     * query included, so each branch reads the same documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * Every log and task table or column name in the query is read through these two references,
     * while the kit-log table is named through DbDocKitLogsConst directly.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    private val taskConst: IDocTaskConst = DbDocTaskConst

    /**
     * Rebuilt on every read. With useSnOnTask, the log branch also matches the log SN to sn when
     * sn is not empty. The no-QTY task branch then groups by SN as well as cell, giving one row
     * per cell and SN before the middle query sums them.
     */
    override val query: String get() {
        // filterBlock is appended as an extra AND after Qty > 0 and sortingBlock as the ORDER BY;
        // each is left out when it is empty.
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)

        // Every branch must yield CellBC, Task, IsFinishedCell, Qty, SN, rowId and artTolerance in
        // this order, because UNION ALL matches columns by position. Example: task rows for cell
        // A01 summing 10 and log rows of 3 and 1 give a log-branch row with Task 10 and Qty 4.
        // Task rows there with no QTY and a group-selected quantity of 2 add a row with Task 0 and
        // Qty 2, so A01 ends with Task 10 and Qty 6. A cell whose rows sum to Qty 0 is dropped by
        // WHERE Qty > 0.
        return buildString {
            """|SELECT
               |    CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    c.description AS CellDescription,
               |    IsFinishedCell,
               |    rowId,
               |    artTolerance
               |FROM (
               |    SELECT
               |        CellBC,
               |        SUM(Task) AS Task,
               |        SUM(Qty) AS Qty,
               |        IsFinishedCell,
               |        rowId,
               |        artTolerance
               |    FROM ( """.appendTo(this)

            """| 
               |    ${getKitQuery()}
               | 
               |    UNION ALL
               | 
               |""".appendToIf(this, withKits
            )

            """|        SELECT
               |            IFNULL(dsl.${logConst.CELL}, '') AS CellBC,
               |            IFNULL(dst.Task, 0) AS Task,
               |            IFNULL(dst.IsFinishedCell, 0) AS IsFinishedCell,
               |            IFNULL(SUM(dsl.${logConst.QTY}), 0) AS Qty,
               |            IFNULL(dsl.${logConst.SN}, '') AS SN,
               |            MIN(dsl.${logConst.ID}) AS rowId,
               |            IFNULL(dst.artTolerance, 0) AS artTolerance
               |        FROM
               |            ${logConst.TABLE} AS dsl
               |        LEFT JOIN (
               |            SELECT
               |                SUM(${taskConst.QTY}) AS Task,
               |                ${taskConst.CELL} AS cell,
               |                ${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |                ${taskConst.DOC_ID} AS docID,
               |                ${taskConst.TOLERANCE} AS artTolerance
               |            FROM
               |                ${taskConst.TABLE}
               |            WHERE
               |                ${taskConst.DOC_ID} $docIdQuery""".appendTo(this
            )

            """|                AND ${taskConst.ART_ID} = ${toSqlNotNull(artId)}""".appendToIf(this, isCellAfterArt
            )
            """|                AND ${taskConst.IS_KIT} = 0""".appendToIf(this, withKits
            )
            """|                AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |            GROUP BY ${taskConst.CELL}
               |        ) AS dst
               |            ON dsl.${logConst.CELL} = dst.cell
               |        WHERE
               |            dsl.${logConst.DOC_ID} $docIdQuery
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "dsl.").query}
               |            AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this
            )

            """|            AND dsl.${logConst.SN} = ${sn.toSql()}""".appendToIf(this, useSnOnTask && sn.isNotEmpty()
            )

            """|            AND dsl.${logConst.ART_ID} = ${toSqlNotNull(artId)}""".appendToIf(this, isCellAfterArt
            )

            """|            AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(this, withKits
            )

            """|            AND IFNULL(dsl.${logConst.SN}, '') = ${toSqlNotNull(sn)}""".appendToIf(this,
                isCellAfterArt && useSnOnTask
            )

            """|            AND dsl.${logConst.BARCODE} = ${toSqlNotNull(barcode)}""".appendToIf(this,
                isCellAfterArt and !useAllBarcode
            )

            """|        GROUP BY dsl.${logConst.CELL}
               |        UNION ALL
               |        SELECT
               |            IFNULL(${taskConst.CELL}, '') AS CellBC,
               |            0 AS Task,
               |            ${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |            IFNULL(SUM(${taskConst.GROUP_SELECTED_QTY}), 0) AS Qty,
               |            IFNULL(${taskConst.SN}, '') AS SN,
               |            MIN(${taskConst.ID}) AS rowId,
               |            ${taskConst.TOLERANCE} AS artTolerance
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            ${taskConst.DOC_ID} $docIdQuery
               |            AND ${taskConst.QTY} IS NULL
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this
            )

            """|            AND ${taskConst.ART_ID} = ${toSqlNotNull(artId)}""".appendToIf(this, isCellAfterArt
            )

            // With kits on, kit task rows are kept out of this branch because their quantities come
            // from the kit query.
            """|            AND ${taskConst.IS_KIT} = 0""".appendToIf(this, withKits
            )

            """|            AND IFNULL(${taskConst.SN}, '') = ${toSqlNotNull(sn)}""".appendToIf(this,
                isCellAfterArt && useSnOnTask
            )

            """|            AND ${taskConst.BARCODE} = ${toSqlNotNull(barcode)}""".appendToIf(this,
                isCellAfterArt and !useAllBarcode
            )

            """|        GROUP BY
               |            ${taskConst.CELL}""".appendTo(this
            )

            """|            , ${taskConst.SN}""".appendToIf(this, useSnOnTask
            )

            """|    ) AS t
               |    GROUP BY CellBC
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |WHERE Qty > 0""".appendTo(this
            )

            """|    AND $filterBlock""".appendToIf(this, filterBlock.isNotEmpty()
            )

            """|ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty()
            )
        }
    }

    // Kit rows: the selected kit count per cell is the smallest ratio of logged component qty to component qty in the kit
    private fun getKitQuery(): String {
        // The task subquery sums kit task rows (IS_KIT = 1) per kit article and cell as Task. kl
        // keeps kit articles that have kit logs in these documents for this operation type, and ak
        // expands each into its components with their per-kit qty. logs then sums the non-deleted
        // component rows logged in the same cell through that kit's kit logs. Example: a kit of 2
        // X and 1 Y, with 6 X and 2 Y logged in a cell, gives ratios 3 and 2, so Qty 2. A
        // component with no logged rows gives 0 through IFNULL, so Qty is 0.
        return buildString {
            """|    SELECT
               |        t.${taskConst.CELL} AS CellBC,
               |        t.task_qty AS Task,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        MIN(t.kit_by_item_selected) AS Qty,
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
               |                    AND logs.${logConst.CELL} = task.${taskConst.CELL}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query}
               |            GROUP BY task.${taskConst.CELL}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.CELL}, t.${taskConst.ART_ID}  """.appendTo(this
            )
        }
    }
}
