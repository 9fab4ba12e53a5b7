/*
 * Builds the SQL that lists, for one cell, the tares that already have a positive picked quantity,
 * with their task quantity, finished flag, tolerance and display name. Up to three row sources are
 * joined by UNION ALL: an optional kit branch counting complete kits, a branch summing document
 * log rows against task quantities per tare, and a branch taking group-selected quantities from
 * task rows with no quantity of their own. A middle query sums Task and Qty per tare. The outer
 * query adds the cell name, keeps only Qty > 0, and applies the filter and sort fragments from the
 * base class.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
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
 * Query для получения строк фильтра по таре в ячейке.
 * Возвращает только те тары, по которым есть отобранное количество.
 *
 * @param docOutIdList Список идентификаторов документов, используемых в запросе.
 * @param operationType Тип операции для первичного фильтра.
 * @param filterItems Список элементов фильтрации.
 * @param withKits Флаг, указывающий, нужно ли включать кит в результаты.
 */
class SelectRowsFilterTareSelectedSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cell: Cell,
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
     * Computed once and reused by every branch, including the kit query, so all sources read the
     * same documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * Short aliases for the log and task table constants used throughout the templates.
     */
    private val logConst = DbDocLogConst
    /**
     * Task rows supply Task, IsFinishedCell and tolerance, while the log supplies the picked Qty.
     */
    private val taskConst = DbDocTaskConst

    /**
     * Rebuilt on each read. When withKits is true, the kit branch goes first. The other two
     * branches then exclude kit task rows (IS_KIT = 0) and kit-linked log rows (DOC_KIT_LOG_ID IS
     * NULL), so kit picks are counted only as whole kits. Article, serial and barcode conditions
     * are added only when isCellAfterArt is true. The serial condition also needs useSnOnTask, and
     * the barcode condition needs useAllBarcode to be false.
     */
    override val query: String get() {
        // 'Qty > 0' always opens the outer WHERE, so a non-empty filter fragment is joined with
        // AND rather than starting its own WHERE.
        val filterBlock = getFilterBlock(filterItems)
        // An empty sorting fragment adds no ORDER BY, which leaves the row order to SQLite.
        val sortingBlock = getSortingBlock(filterItems)

        // with(StringExtensions) supplies appendTo and appendToIf, and inside buildString this is
        // the builder they write to.
        val query = with(StringExtensions) {
            // All branches must list their columns in the same order (tare, Task, IsFinishedCell,
            // Qty, SN, rowID, artTolerance) because UNION ALL matches columns by position.
            // Example: tare T1 has log rows of 3 and 2 against a task of 10, plus a task row
            // without quantity carrying a group-selected 2. The middle query gives Task 10 and Qty
            // 7. A tare whose sums give Qty 0 is dropped by the outer WHERE.
            buildString {
                """|SELECT
               |    TareBC AS CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    COALESCE(c.name, t.TareBC, 'Без названия') AS CellName,
               |    IsFinishedCell,
               |    rowID,
               |    artTolerance
               |FROM (
               |    SELECT
               |        tare AS TareBC,
               |        SUM(Task) AS Task,
               |        SUM(Qty) AS Qty,
               |        IsFinishedCell,
               |        rowID,
               |        artTolerance
               |    FROM (""".appendTo(this)
                """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(this, withKits)
                """|        SELECT
               |            IFNULL(dsl.${logConst.TARE}, '') AS ${taskConst.TARE},
               |            IFNULL(dst.Task, 0) AS Task,
               |            IFNULL(dst.IsFinishedCell, 0) AS IsFinishedCell,
               |            IFNULL(sum(dsl.${logConst.QTY}), 0) AS Qty,
               |            IFNULL(dsl.${logConst.SN}, '') AS SN,
               |            dsl.${logConst.ID} AS rowID,
               |            IFNULL(dst.artTolerance, 0) AS artTolerance
               |        FROM
               |            ${logConst.TABLE} AS dsl
               |        LEFT JOIN (
               |            SELECT
               |                SUM(${taskConst.QTY}) AS Task,
               |                ${taskConst.TARE} AS tare,
               |                ${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |                ${taskConst.DOC_ID} AS docID,
               |                ${taskConst.TOLERANCE} AS artTolerance
               |            FROM
               |                ${taskConst.TABLE}
               |            WHERE
               |                ${taskConst.DOC_ID} $docIdQuery""".appendTo(this)
                "|                AND ${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(this)
                "|                AND ${taskConst.IS_KIT} = 0".appendToIf(this, withKits)
                "|                AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(this)
                """|            GROUP BY ${taskConst.TARE}
               |        ) AS dst
               |            ON dsl.${logConst.TARE} = dst.tare
               |        WHERE
               |            dsl.${logConst.DOC_ID} $docIdQuery
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}""".appendTo(this)
                "|            AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(this)
                "|            AND dsl.${logConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(this)
                "|            AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(this, withKits)
                "|            AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt)
                "|            AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt and !useAllBarcode)
                """|        GROUP BY dsl.${logConst.TARE}
               |        UNION ALL
               |        SELECT
               |            IFNULL(${taskConst.TARE}, '') AS ${taskConst.TARE},
               |            0 AS Task,
               |            ${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |            IFNULL(SUM(${taskConst.GROUP_SELECTED_QTY}), 0) AS Qty,
               |            IFNULL(${taskConst.SN}, '') AS SN,
               |            ${taskConst.ID} AS rowID,
               |            ${taskConst.TOLERANCE} AS artTolerance
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            ${taskConst.DOC_ID} $docIdQuery
               |            AND ${taskConst.QTY} IS NULL""".appendTo(this)
                "|            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(this)
                "|            AND ${taskConst.IS_KIT} = 0".appendToIf(this, withKits)
                "|            AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(this)
                "|            AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt)
                "|            AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt and !useAllBarcode)
                """|        GROUP BY
               |            ${taskConst.TARE}""".appendTo(this)
                "|            , ${taskConst.SN}".appendToIf(this, useSnOnTask)
                """|        ) AS t
               |    GROUP BY TareBC
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode""".appendTo(this)
                "| WHERE Qty > 0".appendTo(this)
                "|    AND $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }
        // The middle query sums per tare. Rows that the group-selected branch splits by serial
        // when useSnOnTask is true therefore merge back into one row per tare.
        return query
    }

    /**
     * Builds the kit branch. Kit task rows (IS_KIT = 1) are summed per article and tare, and each
     * kit article is joined to its components in the art-kit table. Each component's picked log
     * quantity is divided by that component's quantity per kit. Only log rows under that kit's log
     * entries count, with the same cell, tare and operation. The outer MIN over components gives
     * whole kits picked. With 2 of A and 1 of B per kit and 4 A and 1 B logged, the values are 2
     * and 1, giving 1. A component with no logs gives 0 through IFNULL, making that kit article's
     * count 0.
     */
    private fun getKitQuery(): String {
        // The column list mirrors the log branch so it can lead the UNION ALL, with SN and
        // artTolerance fixed to NULL.
        return buildString {
            // Here with wraps buildString, so inside the template this is StringExtensions. The
            // label this@buildString is what points appendTo at the builder.
            with(StringExtensions) {
                """|    SELECT
               |        t.${taskConst.TARE} AS tare,
               |        t.task_qty AS Task,
               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,
               |        MIN(t.kit_by_item_selected) AS Qty,
               |        NULL AS SN,
               |        t.${taskConst.ID} AS rowID,
               |        NULL AS artTolerance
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
               |                    AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        docOutIdList,
                        false,
                        "logs.",
                    ).query
                }
               |            GROUP BY task.${taskConst.TARE}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.TARE}, t.${taskConst.ART_ID}  """.appendTo(this@buildString)
            }
        }
    }

}
