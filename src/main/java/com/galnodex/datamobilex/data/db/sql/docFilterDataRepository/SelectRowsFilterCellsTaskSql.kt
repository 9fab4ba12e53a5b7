/*
 * Builds the SQLite statement that lists, per storage cell, the task quantity and the logged
 * quantity for a set of documents and one operation type. The query getter assembles the text in
 * order from fixed fragments and flag-guarded fragments, and getKitQuery supplies an extra first
 * branch for kit articles that is spliced in only when withKits is set. Every branch yields the
 * same five columns (CellBC, Qty, Task, IsFinishedCell, rowId), so they can be joined with UNION
 * ALL. The rows are then merged per cell and joined to the cell table for a display name. Table
 * and column names are read through the two constant holders set up in the fields, and the
 * finished string is exposed through the query property that overrides BaseFilterQuerySql.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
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
 * Класс SelectRowsFilterCellsTaskSql представляет собой SQL-запрос для получения строк, связанных с
 * заданиями по ячейкам, для указанных документов. Он включает в себя различные фильтры и параметры
 * для настройки выходных данных запроса.
 */
class SelectRowsFilterCellsTaskSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean
): BaseFilterQuerySql() {

    /**
     * The IN fragment for the document ids is built once per instance and placed after every
     * document id column, in the task, log and kit log tables alike, so all branches filter on the
     * same set of documents. DeletedReferenceIdSubQuery receives the raw docOutIdList separately.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * Typed as the interface so every log table and log column name below is looked up through
     * IDocLogConst; the plain branches and the kit branch share this one holder.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * Task table and column names come from here in both the plain branches and getKitQuery, so
     * the two stay aligned on the same table.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst

    /**
     * The getter rebuilds the whole string on every read; nothing is cached. The inner union has
     * up to three branches. The first is the optional kit branch. The second covers task rows
     * whose cell is NULL or empty: they are grouped by cell and paired with a single log total
     * taken across all listed documents. The third covers task rows with a cell: each cell's
     * group-selected qty is added to the qty logged in that same cell, matched also by serial when
     * useSnOnTask is set.
     */
    override val query: String get() {
        // The sort clause comes from the base class and depends only on filterItems. When it is
        // empty, ORDER BY is left out entirely, because an ORDER BY with nothing after it would
        // not parse.
        val sortingBlock = getSortingBlock(filterItems)
        // StringExtensions is brought into scope for appendTo and appendToIf, and each appendToIf
        // fragment is paired with the flag that controls it. withKits adds IS_KIT = 0 on tasks and
        // DOC_KIT_LOG_ID IS NULL on logs in the plain branches, so kit tasks and kit-attached logs
        // are counted only by the kit branch. isCellAfterArt narrows rows to artId. Together with
        // useSnOnTask it also narrows to sn, comparing a NULL serial as an empty string. Unless
        // useAllBarcode is set, it narrows to barcode as well. The kit branch gets none of these
        // narrowing filters.
        return with(StringExtensions) {
            // Fragments are appended in the exact order of the final SQL, so each conditional AND
            // must stay between its WHERE and the closing parenthesis that follows. Moving one
            // would attach the condition to another subquery or break the syntax. In the outer
            // step, rows where both task and qty are not above zero are dropped, and the rest are
            // merged per CellBC. Task and Qty are summed, IsFinishedCell takes the largest value
            // and rowId the smallest. For example, a kit row for cell A1 with Task 3 and Qty 1 and
            // a plain row for A1 with Task 10 and Qty 5 become one A1 row with Task 13 and Qty 6.
            // The LEFT JOIN to the cell table keeps cells with no matching barcode there; their
            // name falls back to CellBC, then to a fixed text.
            buildString {
                """|SELECT
               |    CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    c.description AS CellDescription,
               |    IsFinishedCell,
               |    rowId
               |FROM ( 
               |    SELECT
               |        CellBC,
               |        SUM(IFNULL(task, 0)) AS Task,
               |        SUM(qty) AS Qty,
               |        MAX(IsFinishedCell) AS IsFinishedCell,
               |        MIN(t.rowId) AS rowId
               |        FROM (""".appendTo(this)
                """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(this, withKits)
                """|        SELECT
               |            IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |            IFNULL(dsl.Qty, 0) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            MIN(dst.${taskConst.ID}) AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        LEFT JOIN (
               |            SELECT
               |                SUM(IFNULL(Qty, 0)) + dsst.selectedQty AS Qty,
               |                dsl.${logConst.DOC_ID} AS docID
               |            FROM
               |                ${logConst.TABLE} AS dsl
               |            LEFT JOIN (
               |                SELECT
               |                    SUM(IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0)) AS selectedQty
               |                FROM
               |                    ${taskConst.TABLE}
               |                WHERE
               |                    ${taskConst.DOC_ID} $docIdQuery""".appendTo(this)
                """|                    AND ${taskConst.IS_KIT} = 0""".appendToIf(this, withKits)
                """|                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|                    AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt,
                )
                """|                    AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                """|                    AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|            ) AS dsst ON dsl.${logConst.DOC_ID} = ${taskConst.DOC_ID}
               |            WHERE
               |                dsl.${logConst.DOC_ID} $docIdQuery
               |                AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        docOutIdList,
                        false,
                        "dsl.",
                    ).query
                }
               |                AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|                AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(this, withKits)
                """|                AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt,
                )
                """|                AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                """|                AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|        ) AS dsl ON dst.${taskConst.DOC_ID} $docIdQuery
               |        WHERE
               |            dst.${taskConst.DOC_ID} $docIdQuery
               |            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|            AND dst.${taskConst.IS_KIT} = 0""".appendToIf(this, withKits)
                """|            AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt,
                )
                """|            AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|            AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                """|            AND IFNULL(dst.${taskConst.CELL}, '') = ''
               |        GROUP BY dst.${taskConst.CELL}
               |        UNION ALL
               |        SELECT
               |            IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |            SUM(IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0)) + IFNULL(dsl.Qty, 0) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            MIN(dst.${taskConst.ID}) AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst""".appendTo(this)
                """|        LEFT JOIN (
               |            SELECT
               |                IFNULL(dsl.${logConst.CELL}, '') AS CellBC,
               |                IFNULL(dsl.${logConst.SN}, '') AS Sn,
               |                SUM(IFNULL(dsl.${logConst.QTY}, 0)) AS Qty,
               |                0 AS task,
               |                0 AS IsFinishedCell,
               |                MIN(dsl.${logConst.ID}) AS rowId
               |            FROM
               |                ${logConst.TABLE} AS dsl
               |            WHERE
               |                dsl.${logConst.DOC_ID} $docIdQuery
               |                AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        docOutIdList,
                        false,
                        "dsl.",
                    ).query
                }
               |                AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|                AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(this, withKits)
                """|                AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt,
                )
                """|                AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                """|                AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|            GROUP BY
               |                dsl.${logConst.CELL}""".appendTo(this)
                """|                , IFNULL(dsl.${logConst.SN}, '')""".appendToIf(this, useSnOnTask)
                """|        ) AS dsl ON dst.${taskConst.CELL} = dsl.CellBC""".appendTo(this)
                """|            AND IFNULL(dst.${taskConst.SN}, '') = dsl.Sn""".appendToIf(this, useSnOnTask)
                """|        WHERE
               |            dst.${taskConst.DOC_ID} $docIdQuery
               |            AND NOT IFNULL(dst.${taskConst.CELL}, '') = '' 
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|            AND ${taskConst.IS_KIT} = 0""".appendToIf(this, withKits)
                """|            AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt,
                )
                """|            AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                """|            AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|        GROUP BY
               |            dst.${taskConst.CELL}""".appendTo(this)
                """|            , dst.${taskConst.SN}""".appendToIf(this, useSnOnTask)
                """|    ) AS t
               |    WHERE (t.task > 0 OR t.qty > 0)
               |    GROUP BY t.cellBC
               |) as t
               |LEFT JOIN ${DbCellConst.TABLE} AS c 
               |    ON t.CellBC = c.barcode""".appendTo(this)
                """|ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }
    }

    /**
     * Each row covers one kit article in one cell. Qty is the number of whole kits: every
     * component's logged qty is divided by its per-kit qty, and the smallest result is taken. For
     * example, a kit needs 2 of A and 1 of B, and 6 A and 2 B are logged: 6/2=3 and 2/1=2, so Qty
     * is 2. A component with no logs yields NULL and then 0, so the kit count becomes 0. Only logs
     * attached to a kit log of this kit and not filtered out as deleted are counted.
     */
    private fun getKitQuery() = with(StringExtensions) {
        // The innermost task subquery takes kit task rows (IS_KIT = 1) of the listed documents and
        // operation type, summing task qty per article and cell. kl lists the distinct kit
        // articles that have kit logs in these documents, and ak expands each of them into its
        // component rows through parent_art_id. logs then picks log rows whose kit log belongs to
        // that kit article, in the same cell and for the component article, with deleted ones
        // excluded. The middle grouping gives one ratio per cell, kit and component. The outer
        // grouping by cell and kit article keeps the smallest ratio as the whole-kit count.
        buildString {
            """|    SELECT
               |        t.${taskConst.CELL} AS CellBC,
               |        MIN(t.kit_by_item_selected) AS Qty,
               |        t.task_qty AS Task,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        t.${taskConst.ID} AS rowId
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
               |                    AND ${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    false,
                    "logs.",
                ).query
            }
               |            GROUP BY task.${taskConst.CELL}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.CELL}, t.${taskConst.ART_ID}  """.appendTo(this)
        }
    }
}
