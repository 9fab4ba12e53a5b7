/*
 * Builds the SQL that lists the cells of the given documents for one operation type, each with
 * summed planned quantity (Task), actual quantity (Qty), a completion status, name and
 * description. Innermost, task rows without a cell, task rows with a cell and log rows are united
 * and summed per cell. With withKits, the kit rows from getKitQuery are added beside them. Rows
 * with neither task nor qty above 0 are then dropped, the rest are summed per cell again, and the
 * cell table is joined. Article, barcode and serial number conditions narrow only the non-kit
 * branches, and filterItems supply the outer WHERE and ORDER BY.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * ! Хранит запрос для списка ячеек с общим количеством по назначению и количеством по факту.
 */
class SelectRowsFilterCellsAllDataSql(
    private val docOutIdList: List<String>,
    private val useSnOnTask: Boolean,
    private val isCellAfterArt: Boolean,
    private val operationType: OperationType,
    private val useAllBarcode: Boolean,
    private val artId: String, //Фильтр по артикул
    private val sn: String,
    private val barcode: String,
    private val filterItems: List<DocFilterItem>,
    private val withKits: Boolean,
) : BaseFilterQuerySql() {

    /**
     * Document id condition tail, built once in the constructor. It follows every DOC_ID column:
     * in the three main branches, in getKitQuery's task and log parts, in its NOT IN subquery, in
     * the kit log lookup and in the kit log join. So every part reads the same document set, and a
     * change here affects all of them at once.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * All log column names in query and in getKitQuery come from this object. It is also passed to
     * DeletedReferenceIdSubQuery, with prefix "dsl." in query and "logs." in getKitQuery, because
     * the log table carries a different alias in each place. A new use of that subquery needs the
     * prefix of the alias it sits under.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * All task column names come from here as well. getKitQuery gives its inner columns literal
     * aliases such as art_id and row_id, yet reads art_id back through taskConst.ART_ID as task.…
     * and t.…. So the value of ART_ID must equal art_id for the kit query to resolve. It also uses
     * ART_ID on the art kit and log aliases, and the isCellAfterArt conditions do not reach the
     * kit rows.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst

    /**
     * Ячейки документа с суммой по заданию (Task) и по логам (Qty).
     * При withKits строки комплектов считаются отдельно, а из обычных строк комплекты исключаются.
     */
    override val query: String
        get() {
            // filterBlock becomes the outermost WHERE, placed after the cell join, so it acts on
            // per-cell totals rather than on single task or log rows; it is omitted when empty. A
            // cell only reaches that level if at least one of its union rows has task > 0 or qty >
            // 0. Its status follows the CASE: Task 10 Qty 4 gives 0, Task 0 Qty 3 gives 1, Task 5
            // Qty 8 gives 2, and Task 5 Qty 5 gives 3.
            val filterBlock = getFilterBlock(filterItems)
            // sortingBlock is appended as ORDER BY only when non-empty. CellName falls back from
            // the cell's name to CellBC and then to the placeholder. The non-kit branches turn a
            // NULL cell into '', so the placeholder can only come from kit rows whose cell is
            // NULL.
            val sortingBlock = getSortingBlock(filterItems)
            // In the inner UNION ALL, columns match by position, not by alias. The first task
            // branch lists qty before task, and the other two keep that order, so Task is the task
            // QTY, while Qty is GROUP_SELECTED_QTY or the log QTY. The empty-cell branch groups by
            // cell only; the other two also group by SN when useSnOnTask is set, but the enclosing
            // select merges those groups per cell again. With withKits, IS_KIT = 0 and
            // DOC_KIT_LOG_ID IS NULL keep kit rows out of these branches, so kits are counted only
            // through getKitQuery.
            return StringBuilder().apply {
                """|
               |SELECT
               |    CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    c.description AS CellDescription,
               |    IsFinishedCell AS IsFinishedCell,
               |    CASE 
               |        WHEN Qty < Task THEN 0 
               |        WHEN Qty > Task AND Task = 0 THEN 1
               |        WHEN Qty > Task AND Task > 0 THEN 2
               |        WHEN Qty = Task THEN 3
               |    END AS ${getColumnNameByFilterField(DocFilterField(type = DocFilterType.IS_DONE))},
	           |    rowId AS rowId
               |FROM (                   
               |        SELECT
               |            CellBC,
               |            SUM(Task) AS Task,
               |            SUM(Qty) AS Qty,
               |            IsFinishedCell AS IsFinishedCell,
	           |            rowId AS rowId
               |        FROM (  """.appendTo(this)

                /**
                 * строки комплектов
                 */
                """| 
               | ${getKitQuery()}
               | 
               | UNION ALL
               | 
               | """.appendToIf(this, withKits)

                /**
                 * получим по всем искомым ячейкам данные из задания и логов
                 */
                """|            SELECT
               |                CellBC,
               |                SN,
               |                SUM(IFNULL(task, 0)) AS Task,
               |                sum(qty) AS Qty,
               |                MAX(IsFinishedCell) AS IsFinishedCell,
               |                MIN(t.rowId) AS rowId
               |            FROM (
               |                SELECT
               |                    IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |                    dst.${taskConst.SN} AS SN,
               |                    0 AS qty,
               |                    SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS task,
               |                    IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |                    MIN(dst.${taskConst.ID}) AS rowId
               |                FROM
               |                    ${taskConst.TABLE} AS dst
               |                WHERE
               |                    dst.${taskConst.DOC_ID} $docOutIDQuery
               |                    AND dst.${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|                    AND dst.${taskConst.IS_KIT} = 0""".appendToIf(this, withKits)
                """|                    AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt)
                """|                    AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && !useAllBarcode)
                """|                    AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                """|                    AND IFNULL(dst.${taskConst.CELL}, '') = ''
               |                GROUP BY dst.${taskConst.CELL}
               |                UNION ALL
               |                SELECT
               |                    IFNULL(dst.${taskConst.CELL}, '') AS CellBC,
               |                    dst.${taskConst.SN} AS SN,
               |                    SUM(IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |                    SUM(IFNULL(dst.${taskConst.QTY}, 0)) AS Task,
               |                    IFNULL(dst.${taskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
               |                    MIN(dst.${taskConst.ID}) AS rowId
               |                FROM
               |                    ${taskConst.TABLE} AS dst
               |                WHERE
               |                    dst.${taskConst.DOC_ID} $docOutIDQuery
               |                    AND NOT IFNULL(dst.${taskConst.CELL}, '') = ''
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
                """|                    AND ${taskConst.IS_KIT} = 0""".appendToIf(this, withKits)
                """|                    AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt)
                """|                    AND IFNULL(dst.${taskConst.SN}, '') = ${sn.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                """|                    AND dst.${taskConst.BARCODE} = ${barcode.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && !useAllBarcode)
                """|                GROUP BY
               |                    dst.${taskConst.CELL}""".appendTo(this)
                """|                    , dst.${taskConst.SN}""".appendToIf(this, useSnOnTask)
                """|                UNION ALL
               |                SELECT
               |                    IFNULL(dsl.${logConst.CELL}, '') AS CellBC,
               |                    NULL AS SN,
               |                    SUM(IFNULL(dsl.${logConst.QTY}, 0)) AS Qty,
               |                    0 AS task,
               |                    0 AS IsFinishedCell,
               |                    MIN(dsl.${logConst.ID}) AS rowId
               |                FROM
               |                    ${logConst.TABLE} AS dsl
               |                WHERE
               |                    dsl.${logConst.DOC_ID} $docOutIDQuery
               |                    AND dsl.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${
                    DeletedReferenceIdSubQuery(
                        logConst = logConst,
                        operationType = operationType,
                        docIdList = docOutIdList,
                        isDeleted = false,
                        prefix = "dsl.",
                    ).query
                }""".appendTo(this)
                """|                    AND dsl.${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(this, withKits)
                """|                    AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt)
                """|                    AND IFNULL(dsl.${logConst.SN}, '') = ${sn.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                """|                    AND dsl.${logConst.BARCODE} = ${barcode.toSqlNotNull()}"""
                    .appendToIf(this, isCellAfterArt && !useAllBarcode)
                """|                GROUP BY
               |                    dsl.${logConst.CELL}""".appendTo(this)
                """|                    , dsl.${logConst.SN}""".appendToIf(this, useSnOnTask)
                """|        ) AS t""".appendTo(this)

                """|    GROUP BY t.cellBC""".appendTo(this)

                """|    ) AS t
               |    WHERE (t.task > 0 OR t.qty > 0)
               |    GROUP BY t.cellBC """.appendTo(this)

                """|
               |) as t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode""".appendTo(this)
                """|WHERE $filterBlock""".appendToIf(this, filterBlock.isNotEmpty())
                """|ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
            }.toString()
        }

    /**
     * Строки комплектов: задание по комплектам и логи комплектов в ячейках без такого задания.
     * Qty — наименьшее по компонентам число собранных комплектов (количество в логах / количество в комплекте).
     */
    private fun getKitQuery(): String {
        // One row per kit article and cell. Kit task rows supply task_qty. Kit log rows supply
        // task_qty 0, and only in cells that have no kit task row. For each component of the kit,
        // its logged quantity in the listed documents and that cell is divided by the component's per-kit qty.
        // MIN over the components then gives the number of complete kits. Example: component A has
        // 7 logged and 2 per kit, giving 3 (the division truncates when both values are integers).
        // Component B has 2 logged and 1 per kit, giving 2. So Qty is 2. A component with no logs,
        // or with a NULL or zero per-kit qty, yields NULL; IFNULL turns that into 0, and Qty
        // becomes 0.
        return StringBuilder().apply {
            """|    SELECT
               |        t.${taskConst.CELL} AS CellBC,
               |        NULL AS SN,
               |        t.task_qty AS Task,
               |        MIN(t.kit_by_item_selected) AS Qty,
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
               |                WHERE ${taskConst.DOC_ID} $docOutIDQuery 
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
               |                WHERE l.${logConst.DOC_ID} $docOutIDQuery 
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND l.${logConst.CELL} NOT IN (
               |                          SELECT ${taskConst.CELL} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} $docOutIDQuery   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                            AND ${taskConst.IS_KIT} = 1
               |                            AND ${taskConst.CELL} IS NOT NULL
               |                       )
               |                GROUP BY kl.${DbDocKitLogsConst.ART_ID}, ${logConst.CELL}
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
               | GROUP BY t.${taskConst.CELL}, t.${taskConst.ART_ID}  """.appendTo(this)
        }.toString()
    }

}
