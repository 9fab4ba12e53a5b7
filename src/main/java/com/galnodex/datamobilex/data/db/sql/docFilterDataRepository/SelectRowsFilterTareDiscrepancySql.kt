/*
 * Builds the SQL text for a per-tare discrepancy list for one document, operation type and cell.
 * For each tare it compares the planned quantity from the task table with the quantity taken from
 * log rows and from the task's group-selected column, and keeps only tares where the two totals
 * differ. The getter wraps an outer grouping query around a UNION ALL of three branches (task rows
 * without tare, task rows with tare, log rows), optionally preceded by a kit branch from
 * getKitQuery. Constructor flags decide which filter lines are written, and the inherited
 * getSortingBlock turns filterItems into an optional ORDER BY.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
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
 * Every constructor value is written straight into the SQL text, strings through toSqlNotNull and
 * the operation type through its value. The class holds no mutable state, so reading query twice
 * with the same inputs yields the same text.
 */
class SelectRowsFilterTareDiscrepancySql(
    private val docOutId: String,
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
     * Short alias for the log table's column and table names, used for every log-side reference in
     * both query builders.
     */
    private val logConst: DbDocLogConst = DbDocLogConst
    /**
     * Short alias for the task table's names; the kit branch also reads art-kit column names
     * through it.
     */
    private val taskConst: DbDocTaskConst = DbDocTaskConst

    /**
     * Computed anew on every read. The inner union yields rows of TareBC, Qty, Task,
     * IsFinishedCell and rowId, and the outer level groups them by tare. Task is summed and any
     * total that is not above zero becomes 0. Qty is summed. Only rows with Task != Qty survive.
     * Example: tare T1 has Task 10 and Qty 4 from the tared task branch plus Qty 3 from the log
     * branch, giving Task 10 and Qty 7, so it is kept. A tare with Task 6 and Qty 6 is dropped. A
     * tare seen only in logs with Qty 5 shows Task 0 and is kept.
     */
    override val query: String get() {
        // Built before the SQL so that its emptiness decides whether the ORDER BY clause is
        // appended at the end.
        val sortingBlock = getSortingBlock(filterItems)
        // Collects the fixed blocks and the optional filter lines in order. Because the blocks are
        // concatenated, each filter line must sit between the block that opens its WHERE and the
        // block that closes it.
        val builder = StringBuilder()

        // Brings appendTo and appendToIf into scope. The same filters repeat in every branch and
        // in the log subquery. Document, operation type and cell are always written. Article is
        // written only when isCellAfterArt is set. The serial number, compared as IFNULL(...,'')
        // so a null matches an empty sn, also needs useSnOnTask. The barcode is written only when
        // isCellAfterArt is set and useAllBarcode is not. With withKits, task rows need IS_KIT = 0
        // and log rows need DOC_KIT_LOG_ID IS NULL, so kit rows are counted only in the kit
        // branch. A filter changed in one branch but not the others makes Task and Qty count
        // different row sets. In the empty-tare branch, Qty comes from the joined log total plus
        // the group-selected sum of the matching task rows. Log rows also pass through
        // DeletedReferenceIdSubQuery, which task rows do not. The plain branches replace a null
        // tare with '', so COALESCE yields '' for them rather than the fallback label when no cell
        // row matches.
        with(StringExtensions) {
            """|SELECT
               |    TareBC AS CellBC,
               |    Task,
               |    Qty,
               |    CellName,
               |    IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        TareBC,
               |        CASE
               |            WHEN SUM(IFNULL(Task, 0)) > 0 THEN SUM(IFNULL(Task, 0))
               |            ELSE 0
               |        END AS Task,
               |        SUM(Qty) AS Qty,
               |        COALESCE(c.name, t.TareBC, 'Без названия') AS CellName,
               |        IsFinishedCell,
               |        rowID
               |    FROM (""".appendTo(builder)

            """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(builder, withKits)

            """|        SELECT
               |            IFNULL(dst.${taskConst.TARE}, '') AS TareBC,
               |            IFNULL(dsl.Qty, 0) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            dst.${taskConst.ID} AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        LEFT JOIN (
               |            SELECT
               |                SUM(IFNULL(Qty, 0)) + dsst.selectedQty as Qty,
               |                dsl.${logConst.DOC_ID} AS docID
               |            FROM
               |                ${logConst.TABLE} AS dsl
               |            LEFT JOIN (
               |                SELECT
               |                    SUM(IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0)) AS selectedQty
               |                FROM
               |                    ${taskConst.TABLE}
               |                WHERE
               |                    ${taskConst.DOC_ID} = ${toSqlNotNull(docOutId)}""".appendTo(builder)
            "|                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                    AND ${taskConst.CELL} = ${toSqlNotNull(cell.barcode)}".appendTo(builder)
            "|                    AND ${taskConst.ART_ID} = ${toSqlNotNull(artId)}".appendToIf(
                builder,
                isCellAfterArt
            )
            "|                    AND ${taskConst.IS_KIT} = 0".appendToIf(
                builder,
                withKits
            )
            "|                    AND IFNULL(${taskConst.SN}, '') = ${toSqlNotNull(sn)}".appendToIf(
                builder,
                isCellAfterArt && useSnOnTask
            )
            "|                    AND ${taskConst.BARCODE} = ${toSqlNotNull(barcode)}".appendToIf(
                builder,
                isCellAfterArt and !useAllBarcode
            )
            """|            ) AS dsst ON dsl.${logConst.DOC_ID} = ${taskConst.DOC_ID}
               |            WHERE
               |                dsl.${logConst.DOC_ID} = ${toSqlNotNull(docOutId)}""".appendTo(builder)
            "|                AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|                AND dsl.${logConst.CELL} = ${toSqlNotNull(cell.barcode)}".appendTo(builder)
            "|                AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(builder, withKits)
            "|                AND dsl.${logConst.ART_ID} = ${toSqlNotNull(artId)}".appendToIf(
                builder,
                isCellAfterArt
            )
            "|                AND IFNULL(dsl.${logConst.SN}, '') = ${toSqlNotNull(sn)}".appendToIf(
                builder,
                isCellAfterArt && useSnOnTask
            )
            "|                AND dsl.${logConst.BARCODE} = ${toSqlNotNull(barcode)}".appendToIf(
                builder,
                isCellAfterArt and !useAllBarcode
            )
            """|                AND dsl.${DeletedReferenceIdSubQuery(logConst, operationType, listOf(docOutId), false).query}
               |        ) AS dsl ON docID = dsl.docID
               |        WHERE
               |            dst.${taskConst.DOC_ID} = ${toSqlNotNull(docOutId)}""".appendTo(builder)
            "|            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND dst.${taskConst.CELL} = ${toSqlNotNull(cell.barcode)}".appendTo(builder)
            "|            AND dst.${taskConst.ART_ID} = ${toSqlNotNull(artId)}".appendToIf(
                builder,
                isCellAfterArt
            )
            "|            AND dst.${taskConst.IS_KIT} = 0".appendToIf(
                builder,
                withKits
            )
            "|            AND IFNULL(dst.${taskConst.SN}, '') = ${toSqlNotNull(sn)}".appendToIf(
                builder,
                isCellAfterArt && useSnOnTask
            )
            "|            AND dst.${taskConst.BARCODE} = ${toSqlNotNull(barcode)}".appendToIf(
                builder,
                isCellAfterArt and !useAllBarcode
            )
            """|            AND IFNULL(dst.${taskConst.TARE}, '') = ''
               |        GROUP BY dst.${taskConst.TARE}
               |        UNION ALL
               |        SELECT
               |            IFNULL(dst.${taskConst.TARE}, '') AS TareBC,
               |            SUM(IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            dst.${taskConst.ID} AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        WHERE
               |            dst.${taskConst.DOC_ID} = ${toSqlNotNull(docOutId)}""".appendTo(builder)
            "|            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND dst.${taskConst.CELL} = ${toSqlNotNull(cell.barcode)}".appendTo(builder)
            "|            AND dst.${taskConst.ART_ID} = ${toSqlNotNull(artId)}".appendToIf(
                builder,
                isCellAfterArt
            )
            "|            AND IFNULL(dst.${taskConst.SN}, '') = ${toSqlNotNull(sn)}".appendToIf(
                builder,
                isCellAfterArt && useSnOnTask
            )
            "|            AND dst.${taskConst.BARCODE} = ${toSqlNotNull(barcode)}".appendToIf(
                builder,
                isCellAfterArt and !useAllBarcode
            )
            "|            AND dst.${taskConst.IS_KIT} = 0".appendToIf(
                builder,
                withKits
            )
            """|            AND NOT IFNULL(dst.${taskConst.TARE}, '') = ''
               |        GROUP BY dst.${taskConst.TARE}
               |        UNION ALL
               |        SELECT
               |            IFNULL(dsl.${logConst.TARE}, '') AS TareBC,
               |            SUM(IFNULL(dsl.${logConst.QTY}, 0)) as Qty,
               |            0 AS task,
               |            0 AS IsFinishedCell,
               |            dsl.${logConst.ID} AS rowId
               |        FROM
               |            ${logConst.TABLE} AS dsl
               |        WHERE
               |            dsl.${logConst.DOC_ID} = ${toSqlNotNull(docOutId)}""".appendTo(builder)
            "|            AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}".appendTo(builder)
            "|            AND dsl.${logConst.CELL} = ${toSqlNotNull(cell.barcode)}".appendTo(builder)
            "|            AND dsl.${logConst.ART_ID} = ${toSqlNotNull(artId)}".appendToIf(
                builder,
                isCellAfterArt
            )
            "|            AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL ".appendToIf(
                builder,
                withKits
            )
            "|            AND IFNULL(dsl.${logConst.SN}, '') = ${toSqlNotNull(sn)}".appendToIf(
                builder,
                isCellAfterArt && useSnOnTask
            )
            "|            AND dsl.${logConst.BARCODE} = ${toSqlNotNull(barcode)}".appendToIf(
                builder,
                isCellAfterArt and !useAllBarcode
            )
            """|            AND dsl.${DeletedReferenceIdSubQuery(logConst, operationType, listOf(docOutId), false).query}
               |        GROUP BY dsl.${logConst.TARE}
               |    ) AS t
               |    LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode
               |    GROUP BY t.TareBC
               |)
               |WHERE Task != Qty""".appendTo(builder)

            "| ORDER BY $sortingBlock".appendToIf(
                builder,
                sortingBlock.isNotEmpty()
            )
        }

        // Only the assembled text is returned. Nothing is executed here, and any ORDER BY follows
        // the Task != Qty filter.
        return builder.toString()
    }

    /**
     * Produces the kit branch, whose columns line up with the plain branches' TareBC, Qty, Task,
     * IsFinishedCell and rowId. The inner union takes kit task rows (IS_KIT = 1) grouped by
     * article and tare with summed task quantity. It adds kit-linked log rows for the cell with
     * task_qty 0, limited to logs whose cell has no kit task row. Each kit article is joined to
     * its components in the art-kit table and to component log rows from any kit log of that
     * article with the same document, cell, tare and operation that pass the deleted-reference
     * filter. kit_by_item_selected divides each component's logged total by the component's
     * per-kit qty, falling back to 0 when the result is null. The outer MIN takes the scarcest
     * component per tare and article as Qty. Example: a kit needs 2 of A and 1 of B, and the logs
     * show 6 A and 2 B; the ratios are 3 and 2, so Qty is 2 kits.
     */
    private fun getKitQuery(): String {
        // The result is a single string, inserted into the main query only when withKits is set
        // and followed there by UNION ALL.
        return buildString {
            // appendTo is pointed at this@buildString explicitly, because inside
            // with(StringExtensions) the StringBuilder receiver is not the innermost receiver.
            with(StringExtensions) {
                """|    SELECT
               |        t.${taskConst.TARE} AS TareBC,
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
               |                WHERE ${taskConst.DOC_ID} = ${toSqlNotNull(docOutId)}
               |                    AND IFNULL(${taskConst.CELL}, '') = ${toSqlNotNull(cell.barcode)} 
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
               |                WHERE l.${logConst.DOC_ID} = ${toSqlNotNull(docOutId)} 
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND IFNULL(l.${logConst.CELL}, '') = ${toSqlNotNull(cell.barcode)}
               |                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND l.${logConst.CELL} NOT IN (
               |                          SELECT ${taskConst.CELL} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} = ${toSqlNotNull(docOutId)}   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value} 
               |                            AND IFNULL(${taskConst.CELL}, '') = ${toSqlNotNull(cell.barcode)}
               |                            AND ${taskConst.IS_KIT} = 1
               |                    )
               |                GROUP BY kl.${DbDocKitLogsConst.ART_ID}, l.${logConst.TARE}
               |   
               |            ) AS task           
               |                      
              |            LEFT JOIN (SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.DOC_ID}, ${DbDocKitLogsConst.OPERATION_TYPE} FROM ${DbDocKitLogsConst.TABLE}) AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}
               |                    AND kl.${DbDocKitLogsConst.DOC_ID} = task.${taskConst.DOC_ID}
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID})
               |                    AND logs.${logConst.DOC_ID} =  task.${taskConst.DOC_ID}
               |                    AND IFNULL(logs.${logConst.CELL}, '') = ${toSqlNotNull(cell.barcode)}
               |                    AND logs.${logConst.TARE} = task.${taskConst.TARE}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, listOf(docOutId), false, "logs.").query}
               |            GROUP BY task.${taskConst.TARE}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.TARE}, t.${taskConst.ART_ID}  """.appendTo(this@buildString)
            }
        }
    }
}
