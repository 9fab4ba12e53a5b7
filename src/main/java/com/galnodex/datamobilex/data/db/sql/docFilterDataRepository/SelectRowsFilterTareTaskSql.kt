/*
 * Builds the SQL text of a SELECT that lists, for one cell and a set of document ids, the tares to
 * choose from, with the planned task quantity and the quantity already logged or group-selected
 * for each tare. The query getter appends fixed fragments and flag-gated fragments to one
 * StringBuilder in SQL order. When withKits is set, getKitQuery supplies an extra UNION ALL branch
 * for kit task rows. Task rows without a tare and task rows with a tare are computed in two
 * separate branches, then merged, summed per TareBC, named from the cell table and kept only if
 * they have some task or quantity. Sort order comes from filterItems through the base class.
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
 * Запрос для получения строк задания для выбора тары.
 */
class SelectRowsFilterTareTaskSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cell: Cell,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean
) : BaseFilterQuerySql() {

    /**
     * Built once from the constructor list and placed right after a doc id column in every WHERE
     * and JOIN of both the main query and the kit query, so all branches look at the same set of
     * documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * Short aliases for the log and task table constants, read by both query and getKitQuery. The
     * task alias on the next line is also used to name columns of the art kit and log tables
     * inside the kit query.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst

    /**
     * A computed getter, so each read rebuilds the whole string from the current fields. The
     * fragments form a three-level nesting. The innermost union yields rows of TareBC, Qty, Task,
     * IsFinishedCell and rowId. The middle level groups them by TareBC and sums Task and Qty. The
     * outer level joins the cell table for a name, falling back to the tare barcode and then a
     * fixed label, and drops rows where both sums are zero. For example, an empty-tare branch row
     * with Task 5, Qty 0 and a tared row with Task 0, Qty 0 yield only the first.
     */
    override val query: String get() {
        // Computed before building so the final ORDER BY can be skipped entirely when filterItems
        // yield an empty block, leaving the result in the order produced by the grouping.
        val sortingBlock = getSortingBlock(filterItems)
        // Brings appendTo and appendToIf into scope for the string literals below. In every
        // appendToIf call the second argument is the flag that gates that SQL fragment.
        return with(StringExtensions) {
            // Fragments are appended strictly in SQL order, so moving or dropping one breaks the
            // nesting of parentheses and aliases. The art, SN and barcode filters recur in the log
            // subquery, the group-selected subquery and the kit query under identical flags: art
            // only when isCellAfterArt, SN only when SN matching is also on, barcode only when not
            // using all barcodes. A change to one site usually has to be mirrored in the others.
            // In the empty-tare branch, the log total per document is added to the summed
            // group-selected quantity before joining to the task rows. In the tared branch, only
            // task rows with zero group-selected quantity are kept, and their logged and selected
            // amounts are joined per tare.
            val builder = StringBuilder()
            """|
               | SELECT
               |    TareBC AS CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    COALESCE(c.name, t.TareBC, 'Без названия') AS CellName,
               |    IsFinishedCell,
               |    rowID
               |FROM ( 
               |    SELECT
               |        TareBC,
               |        SUM(IFNULL(Task, 0)) AS Task,
               |        SUM(IFNULL(Qty, 0)) AS Qty,
               |        IsFinishedCell,
               |        rowID
               |    FROM (""".appendTo(builder)
            """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               |""".appendToIf(builder, withKits)
            """|    
               |    
               |            SELECT
               |                IFNULL(dst.${taskConst.TARE}, '') AS TareBC,
               |                IFNULL(dsl.Qty, 0) AS Qty,
               |                SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |                IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |                dst.${taskConst.ID} AS rowId
               |            FROM
               |                ${taskConst.TABLE} AS dst
               |            LEFT JOIN (
               |                SELECT
               |                    SUM(IFNULL(dsl.${logConst.QTY}, 0)) + dsst.selectedQty AS Qty,
               |                    dsl.${logConst.DOC_ID} AS docID
               |                FROM
               |                    ${logConst.TABLE} AS dsl
               |                LEFT JOIN (
               |                    SELECT
               |                        SUM(IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0)) AS selectedQty
               |                        FROM
               |                        ${taskConst.TABLE}
               |                    WHERE
               |                        ${taskConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|                        AND ${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                        AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            "|                        AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|                        AND ${taskConst.IS_KIT} = 0".appendToIf(builder, withKits)
            "|                        AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|                        AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and !useAllBarcode)
            """|                ) AS dsst ON dsl.${logConst.DOC_ID} = ${taskConst.DOC_ID}
               |            WHERE
               |                dsl.${logConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|                AND ${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                AND ${logConst.DOC_KIT_LOG_ID} IS NULL ".appendToIf(builder, withKits)
            "|                AND ${logConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            "|                AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|                AND IFNULL(${logConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|                AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and !useAllBarcode)
            """|                AND ${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    false
                ).query
            }
               |        ) AS dsl ON dst.${taskConst.DOC_ID} = ${logConst.DOC_ID}
               |        WHERE
               |            dst.${taskConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND dst.${taskConst.IS_KIT} = 0".appendToIf(builder, withKits)
            "|            AND dst.${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            """|            AND IFNULL(dst.${taskConst.TARE}, '') = ''
               |        GROUP BY
               |            dst.${taskConst.TARE}""".appendTo(builder)
            "|            , dst.${taskConst.SN}".appendToIf(builder, useSnOnTask)
            """|        UNION ALL
               |        SELECT
               |            IFNULL(dst.${taskConst.TARE}, '') AS TareBC,
               |            SUM(IFNULL(dsst.Qty, 0) + IFNULL(dsl.Qty, 0)) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            dst.${taskConst.ID} AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        LEFT JOIN (
               |            SELECT
               |                IFNULL(dsl.${logConst.TARE}, '') AS TareBC,
               |                SUM(IFNULL(dsl.${logConst.QTY}, 0)) AS Qty,
               |                dsl.${logConst.ID} AS rowId
               |            FROM
               |                ${logConst.TABLE} AS dsl
               |            WHERE
               |                dsl.${logConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|                AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                AND dsl.${logConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            "|                AND ${logConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|                AND ${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(builder, withKits)
            "|                AND IFNULL(${logConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|                AND ${logConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and !useAllBarcode)
            """|                AND ${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    false
                ).query
            }
               |            GROUP BY
               |                dsl.${logConst.TARE}""".appendTo(builder)
            "|                , dsl.${logConst.SN}".appendToIf(builder, useSnOnTask)
            """|            ) AS dsl ON dsl.TareBC = dst.${taskConst.TARE}
               |        LEFT JOIN (
               |            SELECT
               |                IFNULL(dsst.${taskConst.TARE}, '') AS TareBC,
               |                SUM(IFNULL(dsst.${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty
               |            FROM
               |                ${taskConst.TABLE} AS dsst
               |            WHERE
               |                dsst.${taskConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|                AND dsst.${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                AND dsst.${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            "|                AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|                AND ${taskConst.IS_KIT} = 0".appendToIf(builder, withKits)
            "|                AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|                AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and !useAllBarcode)
            """|                AND IFNULL(dsst.${taskConst.GROUP_SELECTED_QTY}, 0) > 0
               |            GROUP BY
               |                dsst.${taskConst.TARE}""".appendTo(builder)
            "|                , dsst.${taskConst.SN}".appendToIf(builder, useSnOnTask)
            """|        ) AS dsst on dsst.TareBC = dst.${taskConst.TARE}
               |        WHERE
               |            dst.${taskConst.DOC_ID} $docIdQuery""".appendTo(builder)
            "|            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND dst.${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}".appendTo(builder)
            "|            AND dst.${taskConst.IS_KIT} = 0".appendToIf(builder, withKits)
            """|            AND NOT IFNULL(dst.${taskConst.TARE}, '') = ''
               |            AND IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0) = 0
               |        GROUP BY
               |            dst.${taskConst.TARE}""".appendTo(builder)
            "|            , dst.${taskConst.SN}".appendToIf(builder, useSnOnTask)
            """|        ORDER BY dst.${taskConst.ID}
               |    ) AS t
               |     GROUP BY t.TareBC
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode
               |WHERE (t.task > 0 OR t.qty > 0)""".appendTo(builder)
            "|ORDER BY $sortingBlock".appendToIf(builder, sortingBlock.isNotEmpty())
            // The finished text. It is returned by the with block, which is the getter's value,
            // and no parameters are bound separately.
            builder.toString()
        }
    }

    /**
     * Builds the kit branch. Inside it, task rows with IS_KIT = 1 at the cell are grouped by art
     * and tare. Each kit component found through the kit logs and the art kit table gets logged
     * quantity divided by its per-kit quantity. The outer MIN then takes the smallest of these as
     * the count of kits filled. For example, a kit needing 2 of A and 3 of B with 4 A and 6 B
     * logged gives 4/2 = 2 and 6/3 = 2, so Qty is 2. With no matching logs, the SUM is null and
     * IFNULL turns it into 0.
     */
    private fun getKitQuery(): String {
        // The concatenated literal carries the same leading-margin markers as the main query's
        // fragments, so it is appended through the same helper and inserted verbatim where the
        // main query interpolates it.
        return buildString {
            // Scopes StringExtensions so appendTo is available. Its target is the buildString
            // receiver, named explicitly because the scope function changes this.
            with(StringExtensions) {
                ("|    SELECT\n" +
                        "               |        t.${taskConst.TARE} AS TareBC,\n" +
                        "               |        MIN(t.kit_by_item_selected) AS Qty,\n" +
                        "               |        t.task_qty AS Task,\n" +
                        "               |        t.${taskConst.IS_FINISHED_CELL} AS IsFinishedCell,\n" +
                        "               |        t.${taskConst.ID} AS rowId\n" +
                        "               |    FROM (\n" +
                        "               |           SELECT \n" +
                        "               |                task.art_id AS art_id, \n" +
                        "               |                task.row_id AS ${taskConst.ID}, \n" +
                        "               |                task.tare AS ${taskConst.TARE}, \n" +
                        "               |                task.task_qty AS task_qty, \n" +
                        "               |                task.is_finished_cell AS ${taskConst.IS_FINISHED_CELL}, \n" +
                        "               |                IFNULL(SUM(logs.${logConst.QTY}) / ak.qty, 0)  AS kit_by_item_selected\n" +
                        "               |           FROM ( \n" +
                        "               |                SELECT ${taskConst.ART_ID} AS art_id, \n" +
                        "               |                    ${taskConst.DOC_ID} AS doc_id, \n" +
                        "               |                    ${taskConst.ID} AS row_id, \n" +
                        "               |                    ${taskConst.TARE} AS tare, \n" +
                        "               |                    SUM(${taskConst.QTY}) AS task_qty, \n" +
                        "               |                    ${taskConst.IS_FINISHED_CELL} AS is_finished_cell\n" +
                        "               |                FROM ${taskConst.TABLE}\n" +
                        "               |                WHERE ${taskConst.DOC_ID} $docIdQuery \n" +
                        "               |                    AND IFNULL(${taskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()} \n" +
                        "               |                    AND ${taskConst.IS_KIT} = 1\n" +
                        "               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}\n" +
                        "               |                GROUP BY ${taskConst.ART_ID}, ${taskConst.TARE}\n" +
                        "               |    \n" +
                        "               |            ) AS task           \n" +
                        "               |                      \n" +
                        "               |            LEFT JOIN (\n" +
                        "               |                SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.OPERATION_TYPE}\n" +
                        "               |                FROM ${DbDocKitLogsConst.TABLE}\n" +
                        "               |                WHERE ${DbDocKitLogsConst.DOC_ID} $docIdQuery\n" +
                        "               |            ) AS kl\n" +
                        "               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}\n" +
                        "               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}\n" +
                        "               |                                  \n" +
                        "               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak\n" +
                        "               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  \n" +
                        "               |\n" +
                        "               |            LEFT JOIN ${logConst.TABLE} AS logs\n" +
                        "               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID}) \n" +
                        "               |                    AND logs.${logConst.DOC_ID} $docIdQuery\n" +
                        "               |                    AND IFNULL(logs.${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}\n" +
                        "               |                    AND logs.${logConst.TARE} = task.${taskConst.TARE}\n" +
                        "               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}\n" +
                        "               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}\n" +
                        "               |                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query}\n" +
                        "               |            GROUP BY task.${taskConst.TARE}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id\n" +
                        "               | ) as t\n" +
                        "               | GROUP BY t.${taskConst.TARE}, t.${taskConst.ART_ID}  ").appendTo(this@buildString)
            }
        }
    }
}
