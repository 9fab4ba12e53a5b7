/*
 * Builds an SQL SELECT that lists the cells of one document and operation type where the task
 * quantity differs from the quantity actually selected. The query property adds fixed text and
 * conditional fragments to one builder. First comes an optional kit branch from getKitQuery. Then
 * come three UNION ALL branches: tasks without a cell, tasks with a cell, and log rows with a
 * cell. Their rows are summed per cell, joined to the cell table for name and description, and
 * kept only where Task != Qty. The constructor flags choose the artId, sn, barcode and kit
 * filters, and filterItems choose the ORDER BY.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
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
 * Every filter is tied to the constructor values. docOutId and operationType restrict every
 * branch. artId applies only when isCellAfterArt is true. Inside that case, sn also needs
 * useSnOnTask, and barcode needs useAllBarcode to be false. withKits adds the kit branch, drops
 * kit tasks (IS_KIT = 0) and drops kit logs (DOC_KIT_LOG_ID IS NULL) from the other branches, so
 * kit items are counted only once. The SN filter compares IFNULL(SN, '') with sn, so an empty sn
 * matches rows with no serial number.
 */
class SelectRowsFilterCellsDiscrepancySql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean,
) : BaseFilterQuerySql() {

    /**
     * Supplies every log table and column name used below. Typing it as the interface keeps the
     * SQL text tied only to IDocLogConst members.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * Supplies every task table and column name used below, in the same way as logConst does for
     * logs.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Holds docOutId already passed through toSqlNotNull. Only getKitQuery uses this field, while
     * query calls toSqlNotNull inline each time. Both produce the same literal, so either form can
     * be used when editing.
     */
    private val docOutIDQuery = docOutId.toSqlNotNull()
    //region BaseFilterQuerySql

    override val query: String get() {
        // The sorting text comes from the base class using filterItems. When it is empty, no ORDER
        // BY clause is added at the end, and row order is left to the database.
        val sortingBlock = getSortingBlock(filterItems)

        // Brings appendTo and appendToIf from StringExtensions into scope. appendToIf adds its
        // fragment only when its condition is true, which is how each optional AND line is
        // switched on or off.
        return with(StringExtensions) {
            // Order matters here, because each fragment lands inside whichever WHERE clause is
            // open at that moment. The kit text ends with UNION ALL, so it must come before the
            // first main SELECT. Moving a conditional fragment past a fixed chunk would put its
            // AND under the wrong alias or after a GROUP BY. In the outer SELECT, Task is set to 0
            // when its sum is not positive. CellName falls back to the barcode and then to a fixed
            // text. rowId is the smallest id in each group.
            StringBuilder().apply {
                """|SELECT
               |    CellBC,
               |    Task,
               |    Qty,
               |    CellName,
               |    CellDescription,
               |    IsFinishedCell,
               |    rowId
               |FROM (
               |    SELECT
               |        CellBC,
               |        CASE
               |            WHEN SUM(IFNULL(Task, 0)) > 0 THEN SUM(IFNULL(Task, 0))
               |            ELSE 0
               |        END AS Task,
               |        SUM(Qty) AS Qty,
               |        COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |        c.description AS CellDescription,
               |        IsFinishedCell,
               |        rowId
               |    FROM (""".appendTo(this)

                // добавляем часть запроса по комплектам
                """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(
                    this,
                    withKits
                )

                // основная часть запроса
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
               |                    ${taskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                // если ячейка выбирается после артикула, сужаем поиск до выбранного артикула
                """|                    AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt
                )

                // если учитываются комплекты, исключаем их из основной выборки
                """|                    AND ${taskConst.IS_KIT} = 0""".appendToIf(
                    this,
                    withKits
                )

                // если поиск по артикулу, сужаем поиск до выбранного серийного номера и штрихкода
                """|                    AND IFNULL(${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                """|                    AND ${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )
                """|            ) AS dsst ON dsl.${logConst.DOC_ID} = ${taskConst.DOC_ID}
               |            WHERE
               |                dsl.${logConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |                AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        listOf(docOutId),
                        false,
                        "dsl."
                    ).query
                }""".appendTo(this)

                // сужаем поиск до выбранного артикула
                """|                AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt
                )

                // если учитываются комплекты, берём только записи вне комплектов
                """|                AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(
                    this,
                    withKits
                )
                // если поиск по артикулу, сужаем поиск до выбранного серийного номера и штрихкода
                """|                AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                """|                AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )

                """|        ) AS dsl ON docID = dsl.docID
               |        WHERE
               |            dst.${taskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)

                // если ячейка выбирается после артикула, сужаем поиск до выбранного артикула
                """|            AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt
                )

                // если учитываются комплекты, исключаем их из основной выборки
                """|            AND dst.${taskConst.IS_KIT} = 0""".appendToIf(
                    this,
                    withKits
                )

                // если поиск по артикулу, сужаем поиск до выбранного серийного номера и штрихкода
                """|            AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                """|            AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    !useAllBarcode && isCellAfterArt
                )
                """|            AND IFNULL(dst.${taskConst.CELL}, '') = ''
               |        GROUP BY dst.${taskConst.CELL}
               |        UNION ALL
               |        SELECT
               |            IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |            SUM(IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |            SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |            IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |            MIN(dst.${taskConst.ID}) AS rowId
               |        FROM
               |            ${taskConst.TABLE} AS dst
               |        WHERE
               |            dst.${taskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value} """.appendTo(this)

                // если ячейка выбирается после артикула, сужаем поиск до выбранного артикула
                """|            AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt
                )

                // если учитываются комплекты, исключаем их из основной выборки
                """|            AND dst.${taskConst.IS_KIT} = 0""".appendToIf(
                    this,
                    withKits
                )

                // если поиск по артикулу, сужаем поиск до выбранного серийного номера и штрихкода
                """|            AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                """|            AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )
                """|            AND IFNULL(dst.${taskConst.CELL}, '') <> ''
               |        GROUP BY dst.${taskConst.CELL}
               |        UNION ALL
               |        SELECT
               |            IFNULL(dsl.${logConst.CELL}, '') AS CellBC,
               |            SUM(IFNULL(dsl.${logConst.QTY}, 0)) AS Qty,
               |            0 AS task,
               |            0 AS IsFinishedCell,
               |            MIN(dsl.${logConst.ID}) AS rowId
               |        FROM
               |            ${logConst.TABLE} AS dsl
               |        WHERE
               |            dsl.${logConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        listOf(docOutId),
                        false,
                        "dsl."
                    ).query
                }""".appendTo(this)

                """|            AND IFNULL(dsl.${logConst.CELL}, '') <> ''""".appendTo(this)

                // если ячейка выбирается после артикула, сужаем поиск до выбранного артикула
                """|            AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt
                )

                // если учитываются комплекты, берём только записи вне комплектов
                """|            AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(
                    this,
                    withKits
                )

                // если поиск по артикулу, сужаем поиск до выбранного серийного номера и штрихкода
                """|            AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask
                )
                """|            AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode
                )
                """|        GROUP BY dsl.${logConst.CELL}
               |    ) AS t
               |    LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |    GROUP BY t.cellBC
               |)
               |WHERE Task != Qty""".appendTo(this)

                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            }.toString()
        }
    }

    /**
     * Returns the kit branch, with one row per cell and kit article. Task is the kit task
     * quantity, and Qty is the number of whole kits that can be built from the component logs in
     * that cell. The inner union takes kit task rows grouped by article and cell, and adds kit log
     * rows in cells that have no kit task, with task_qty 0. Components come from the art-kit table
     * through parent_art_id. Logged component quantity divided by the quantity per kit gives kits
     * per component, and the outer MIN takes the smallest. Example: a kit needs 2 A and 1 B, and
     * the cell logs 4 A and 3 B. That gives 2 and 3, so Qty is 2.
     */
    private fun getKitQuery(): String {
        // Uses the same builder helpers as query, but only appendTo is called, so this branch has
        // no optional filters. artId, sn and barcode do not narrow kit rows.
        return with(StringExtensions) {
            // The logs join matches any log whose DOC_KIT_LOG_ID belongs to a kit log of the same
            // kit article, in the same document, cell and operation type. It also requires the
            // log's article to be the component article and applies the DeletedReferenceIdSubQuery
            // condition with the "logs." prefix. With no matching logs the sum is null, so IFNULL
            // turns the kit count into 0. The inner GROUP BY keeps each component separate, so the
            // outer MIN compares components within a cell.
            StringBuilder().apply {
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
               |                WHERE ${taskConst.DOC_ID} = ${docOutIDQuery} 
               |                    AND ${taskConst.IS_KIT} = 1
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                GROUP BY ${taskConst.ART_ID}, ${taskConst.CELL}
               |    
               |                UNION ALL
               |    
               |                SELECT kl.${DbDocKitLogsConst.ART_ID} AS art_id, 
               |                    l.${logConst.DOC_ID} AS doc_id, 
               |                    l.${logConst.ID} AS row_id, 
               |                    l.${logConst.CELL} AS cell, 
               |                    0 AS task_qty, 
               |                    0 AS is_finished_cell
               |                FROM ${logConst.TABLE} as l
               |                
               |                LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |                    ON kl.${DbDocKitLogsConst.ID} = l.${logConst.DOC_KIT_LOG_ID} 
               |                        
               |                WHERE l.${logConst.DOC_ID} = ${docOutIDQuery} 
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND l.${logConst.CELL} NOT IN (
               |                          SELECT ${taskConst.CELL} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} = ${docOutIDQuery}   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value} 
               |                            AND ${taskConst.IS_KIT} = 1
               |                            AND ${taskConst.CELL} IS NOT NULL
               |                       )
               |                GROUP BY kl.${DbDocKitLogsConst.ART_ID}, ${logConst.CELL}
               |   
               |            ) AS task           
               |                      
               |            LEFT JOIN (
               |                SELECT DISTINCT ${DbDocKitLogsConst.ART_ID}, ${DbDocKitLogsConst.DOC_ID}, ${DbDocKitLogsConst.OPERATION_TYPE}
               |                FROM ${DbDocKitLogsConst.TABLE}
               |            ) AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}
               |                    AND kl.${DbDocKitLogsConst.DOC_ID} = task.${taskConst.DOC_ID}
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON  ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}  
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.DOC_KIT_LOG_ID} IN (SELECT ${DbDocKitLogsConst.ID} FROM ${DbDocKitLogsConst.TABLE} WHERE ${DbDocKitLogsConst.ART_ID} = kl.${DbDocKitLogsConst.ART_ID})
               |                    AND logs.${logConst.DOC_ID} = task.${taskConst.DOC_ID}
               |                    AND logs.${logConst.CELL} = task.${taskConst.CELL}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID}
               |                    AND logs.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${
                    DeletedReferenceIdSubQuery(
                        logConst,
                        operationType,
                        listOf(docOutId),
                        false,
                        "logs."
                    ).query
                }
               |            GROUP BY task.${taskConst.CELL}, task.${taskConst.ART_ID}, logs.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.CELL}, t.${taskConst.ART_ID}  """.appendTo(this)
            }.toString()
        }
    }

    //endregion BaseFilterQuerySql
}
