/*
 * Builds the SQL that lists, for the INSERT operation of the given documents, each cell with its
 * planned quantity (Task), its picked quantity (Qty) and a completion status. Log rows add their
 * quantity to Qty with Task 0. Task rows add QTY to Task and GROUP_SELECTED_QTY to Qty. Both
 * sources are summed per cell and then named from the cell table. An optional article id narrows
 * both sources, and filterItems only supply the ORDER BY.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Запрос ячеек с количеством по заданию и по логам для операции INSERT.
 */
class SelectRowsFilterCellsAllDataInsertSql(
    private val docOutIdList: List<String>,
    private val filterItems: List<DocFilterItem>,
    private val artId: String?, //Фильтр по артикул
) : BaseFilterQuerySql() {

    /**
     * Document id condition tail, built once in the constructor. It is placed after DOC_ID in both
     * the log branch and the task branch, so both sources read the same document set.
     */
    private val docOutIdQuery = docOutIdList.toSqlIn()

    /**
     * Being a getter, the SQL is rebuilt on every read. The CASE maps the totals to a status: Task
     * 5 Qty 3 gives 0, Task 0 Qty 4 gives 1, Task 5 Qty 8 gives 2, and Task 5 Qty 5 gives 3. Task
     * rows whose GROUP_SELECTED_QTY is 0 or NULL are left out, so a cell that has a task but
     * nothing selected and no logs does not appear.
     */
    override val query: String
        get() {
            // Only sorting comes from filterItems here; no WHERE block is added to this query.
            val sortingBlock = getSortingBlock(filterItems)
            // Fragments are appended in SQL order, so each optional article condition must stay
            // between its branch's WHERE and its GROUP BY. IFNULL makes a NULL cell group as ''.
            // The LEFT JOIN gives a NULL name when no cell matches, and that shows as the
            // placeholder name.
            return StringBuilder().apply {
                """|SELECT
               |    CellBC,
               |    Task AS Task,
               |    Qty AS Qty,
               |    CellName AS CellName,
               |    IsFinishedCell AS IsFinishedCell,
               |    CASE 
               |        WHEN Qty < Task THEN 0 
               |        WHEN Qty > Task AND Task = 0 THEN 1
               |        WHEN Qty > Task AND Task > 0 THEN 2
               |        WHEN Qty = Task THEN 3
               |    END AS ${getColumnNameByFilterField(DocFilterField(type = DocFilterType.IS_DONE))},
	           |    rowId AS rowId
               |FROM (    
               |    SELECT
               |        IFNULL(CellBC, '') AS CellBC,
               |        IFNULL(c.name, 'Без названия') AS CellName,
               |        SUM(Task) AS Task,
               |        SUM(Qty) AS Qty,
               |        MAX(IsFinishedCell) AS IsFinishedCell,
               |        MIN(rowId) AS rowId
               |    FROM (
               |        SELECT
               |            IFNULL(${DbDocLogConst.CELL}, '') AS CellBC,
               |            0 AS Task,
               |            SUM(IFNULL(${DbDocLogConst.QTY}, 0)) AS Qty,
               |            0 AS IsFinishedCell,
               |            MIN(${DbDocLogConst.ID}) AS rowId
               |        FROM 
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIdQuery
               |            AND ${
                    DeletedReferenceIdSubQuery(
                        logConst = DbDocLogConst,
                        operationType = OperationType.INSERT,
                        docIdList = docOutIdList,
                        isDeleted = false,
                    ).query
                }""".appendTo(this)
                """|            AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}"""
                    .appendToIf(this, !artId.isNullOrEmpty())
                """|        GROUP BY CellBC
               |        UNION ALL
               |        SELECT
               |            IFNULL(${DbDocTaskConst.CELL}, '') AS CellBC,
               |            SUM(IFNULL(${DbDocTaskConst.QTY}, 0)) AS Task,
               |            SUM(IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0)) AS Qty,
               |            MAX(IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0)) AS IsFinishedCell,
               |            MIN(${DbDocTaskConst.ID}) AS rowId
               |        FROM 
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIdQuery
               |            AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) != 0""".appendTo(this)
                ("""|            AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}""")
                    .appendToIf(this, !artId.isNullOrEmpty())
                """|        GROUP BY CellBC
               |    )
               |    LEFT JOIN ${DbCellConst.TABLE} AS c ON CellBC = c.barcode
               |    GROUP BY CellBC
               |) """.appendTo(this)
                """|ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
            }.toString()
        }
}
