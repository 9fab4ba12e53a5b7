/*
 * Builds one SQLite SELECT that lists, per article, the quantities planned and the quantities
 * entered for a set of documents, merging task and log records of select and insert operations.
 * Four UNION ALL branches reshape doc log and doc task rows into one column layout. A middle query
 * sums them per article, and optionally per serial number and unit. The outer query joins article
 * and cell data, derives a completion status and applies filters, sorting and paging. Only the
 * document id fragment is fixed at construction; the rest of the SQL is rebuilt each time query is
 * read.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst

/**
 * Builds the rows query that merges selected and inserted log and task rows
 * of the given documents, with filtering, sorting and paging.
 */
class SelectRowsFilterAllDataInsertSql(
    docOutIdList: List<String>,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int
) : BaseFilterQuerySql() {

    /**
     * Computed once from the constructor list, which is not kept. It is placed right after the
     * DOC_ID column in all four union branches, so it must form the complete predicate tail (for
     * example an IN list) that restricts each branch to the same documents.
     */
    private val docOutIDQuery: String = docOutIdList.toSqlIn()

    /**
     * A getter rather than a stored value, so each read recomputes the filter, sorting and search
     * fragments and builds a fresh string. The tail is assembled conditionally. The filter block
     * and the search block are each added after AND only when non-empty. ORDER BY is added only
     * when sorting is non-empty, and without it SQL gives no row order. LIMIT and OFFSET are added
     * only when limit is above zero. For example, limit 50 and offset 100 return rows 101 to 150
     * of the sorted result, while limit 0 returns every row and ignores offset.
     */
    override val query: String get() {
        // Built from the same filterItems as the sorting block. It is inserted into the outer
        // WHERE after the fixed (Task > 0 OR count > 0) condition, so it can refer to the outer
        // column aliases such as the status column named for IS_DONE.
        val filterBlock = getFilterBlock(filterItems)
        // Inserted verbatim after ORDER BY in the outer query. Only the outer result aliases are
        // in scope there, not the inner branch columns.
        val sortingBlock = getSortingBlock(filterItems)
        // Nullable, unlike the other two blocks. Both null and empty mean no search condition is
        // added, so a blank or missing search value leaves the result unfiltered by text.
        val docDetailsFilterBlock: String? = getDocDetailsSearchFilterBlock(searchFilterValue)

        // The branches fill different columns so the later sums can tell planned from entered
        // amounts. Select-operation log rows put QTY into taskquant and limitquant, with task unit
        // columns and isLog 0. Select-operation task rows put GROUP_SELECTED_QTY into taskquant,
        // with isLog 1. Insert-operation log rows put QTY into logquant and carry ChangedPrice and
        // the log unit columns. Insert-operation task rows put GROUP_SELECTED_QTY into
        // selectedQty, with log unit columns. Both task branches skip NULL_ART_ID and rows whose
        // selected quantity is not positive. MIN(isLog) is 1 only when every grouped row comes
        // from select task rows.
        return buildString {
            // Groups are always per artID. isGroupBySn adds SN, splitting one article by serial
            // number. isGroupByUnitId adds IFNULL(log_unit_id, task_unit_id), which lines up
            // select rows (task unit) with insert rows (log unit) of the same unit. In the outer
            // query, count is logquant plus selectedQty and Task is taskquant. If either sum is
            // NULL, count becomes 0. Status examples: Task 5 and count 3 gives 0, Task 0 and count
            // 2 gives 1, Task 5 and count 7 gives 2, Task 5 and count 5 gives 3. Cell name and
            // barcode fall back to the raw cell value when no cell matches.
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    IFNULL(t.isLog, 1) AS isLog,
               |    IFNULL(a.name, 'Неизвестный товар') AS name,
               |    IFNULL(a.attr_1, '') AS Attr1,
               |    IFNULL(a.attr_2, '') AS Attr2,
               |    IFNULL(a.attr_3, '') AS Attr3,
               |    IFNULL(a.attr_4, '') AS Attr4,
               |    IFNULL(a.attr_5, '') AS Attr5,
               |    IFNULL(a.attr_6, '') AS Attr6,
               |    IFNULL(a.attr_7, '') AS Attr7,
               |    IFNULL(a.attr_8, '') AS Attr8,
               |    IFNULL(a.attr_9, '') AS Attr9,
               |    IFNULL(a.attr_10, '') AS Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.barcode, '') AS barcode,
               |    IFNULL(t.SN, '') AS SN,
               |    t.task_unit_id AS task_unit_id,
               |    t.task_unit_qty AS task_unit_qty,
               |    t.task_unit_name AS task_unit_name,
               |    t.task_unit_coef AS task_unit_coef,
               |    t.log_unit_id AS log_unit_id,
               |    t.log_unit_qty AS log_unit_qty,
               |    t.log_unit_name AS log_unit_name,
               |    t.log_unit_coef AS log_unit_coef,
               |    IFNULL(t.TaskComment, '') AS TaskComment,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.logquant + t.selectedQty, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    CASE WHEN IFNULL(t.logquant + t.selectedQty, 0) < IFNULL(t.taskquant, 0) THEN 0
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) = 0 THEN 1
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) > 0 THEN 2
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) = IFNULL(t.taskquant, 0) THEN 3
               |    END AS ${getColumnNameByFilterField(DocFilterField(DocFilterType.IS_DONE))},
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    0 AS IsFinishedArt,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               """.appendTo(this@buildString)
                """|FROM (
               |    SELECT
               |        t.artID,
               |        t.task_row_id,
               |        t.log_row_id,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        SUM(t.taskquant) AS taskquant,
               |        SUM(t.limitquant) AS limitquant,
               |        SUM(t.selectedQty) AS selectedQty, 
               |        MAX(t.cell) AS cell,
               |        SUM(t.logquant) AS logquant,
               |        MAX(ChangedPrice) as ChangedPrice,
               |        MAX(t.TaskComment) AS TaskComment, 
               |        MAX(t.SN) AS SN,
               |        MAX(t.task_unit_id) AS task_unit_id,
               |        SUM(t.task_unit_qty) AS task_unit_qty,
               |        MAX(t.task_unit_name) AS task_unit_name,
               |        MAX(t.task_unit_coef) AS task_unit_coef,
               |        MAX(t.log_unit_id) AS log_unit_id,
               |        SUM(t.log_unit_qty) AS log_unit_qty,
               |        MAX(t.log_unit_name) AS log_unit_name,
               |        MAX(t.log_unit_coef) AS log_unit_coef,
               |        MAX(t.TaskPrice) AS TaskPrice
               |    FROM (
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            null AS task_row_id,
               |            ${DbDocLogConst.ID} AS log_row_id,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.CELL}, '') AS cell,
               |            ${DbDocLogConst.QTY} AS taskquant,
               |            ${DbDocLogConst.QTY} AS limitquant,
               |            0 AS selectedQty,
               |            0 AS logquant,
               |            null AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${DbDocLogConst.SN} AS SN,
               |            ${DbDocLogConst.UNIT_ID} AS task_unit_id,
               |            ${DbDocLogConst.UNIT_QTY} AS task_unit_qty,
               |            ${DbDocLogConst.UNIT_NAME} AS task_unit_name,
               |            ${DbDocLogConst.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            0 AS TaskPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |        UNION ALL
               |        SELECT 
               |            ${DbDocTaskConst.ID} AS rowid,
               |            ${DbDocTaskConst.ID} AS task_row_id,
               |            ${DbDocTaskConst.ID} AS log_row_id,
               |            1 AS isLog,
               |            IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID,
               |            ${DbDocTaskConst.BARCODE} AS barcode,
               |            ${DbDocTaskConst.CELL} AS cell,
               |            ${DbDocTaskConst.GROUP_SELECTED_QTY} AS taskquant,
               |            0 AS limitquant,
               |            0 AS logquant,
               |            0 AS selectedQty,
               |            0 AS ChangedPrice, 
               |            ${DbDocTaskConst.COMMENT} AS TaskComment,
               |            ${DbDocTaskConst.SN} AS SN,
               |            ${DbDocTaskConst.UNIT_ID} AS task_unit_id,
               |            ${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
               |            ${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
               |            ${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            ${DbDocTaskConst.PRICE} AS TaskPrice
               |        FROM
               |            ${DbDocTaskConst.TABLE} 
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery 
               |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()} 
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
               |        UNION ALL
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            null AS task_row_id,
               |            ${DbDocLogConst.ID} AS log_row_id,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.CELL}, '') AS cell,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${DbDocLogConst.QTY} AS logquant,
               |            0 AS selectedQty,
               |            ${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${DbDocLogConst.SN} AS SN,
               |            NULL AS task_unit_id,
               |            NULL AS task_unit_qty,
               |            NULL AS task_unit_name,
               |            NULL AS task_unit_coef,
               |            ${DbDocLogConst.UNIT_ID} AS log_unit_id,
               |            ${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
               |            ${DbDocLogConst.UNIT_NAME} AS log_unit_name,
               |            ${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery""".appendTo(this@buildString)
                """|        UNION ALL
               |        SELECT
               |            ${DbDocTaskConst.ID} AS rowid,
               |            ${DbDocTaskConst.ID} AS task_row_id,
               |            null AS log_row_id,
               |            0 AS isLog,
               |            IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID,
               |            ${DbDocTaskConst.BARCODE} AS barcode,
               |            ${DbDocTaskConst.CELL} AS cell,
               |            0 AS taskquant,
               |            0 AS limitquant,
               |            0 AS logquant,
               |            ${DbDocTaskConst.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice, 
               |            ${DbDocTaskConst.COMMENT} AS TaskComment,
               |            NULL AS SN,
               |            NULL AS task_unit_id,
               |            NULL AS task_unit_qty,
               |            NULL AS task_unit_name,
               |            NULL AS task_unit_coef,
               |            ${DbDocTaskConst.UNIT_ID} AS log_unit_id,
               |            ${DbDocTaskConst.UNIT_QTY} AS log_unit_qty,
               |            ${DbDocTaskConst.UNIT_NAME} AS log_unit_name,
               |            ${DbDocTaskConst.UNIT_COEF} AS log_unit_coef,
               |            ${DbDocTaskConst.PRICE} AS TaskPrice
               |        FROM
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery 
               |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0""".appendTo(this@buildString)
                """|    ) AS t
               |    GROUP BY artID""".appendTo(this@buildString)
                """|        , t.SN""".appendToIf(this@buildString, isGroupBySn)
                """|        , IFNULL(t.log_unit_id, t.task_unit_id)""".appendToIf(this@buildString, isGroupByUnitId)
                """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode 
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |WHERE
               |    (Task > 0 OR count > 0)""".appendTo(this@buildString)
                """|    AND $filterBlock""".appendToIf(this@buildString, filterBlock.isNotEmpty())
                """|    AND $docDetailsFilterBlock""".appendToIf(this@buildString, !docDetailsFilterBlock.isNullOrEmpty())
                """| ORDER BY $sortingBlock""".appendToIf(this@buildString, sortingBlock.isNotEmpty())
                """| LIMIT $limit OFFSET $offset""".appendToIf(this@buildString, limit > 0)
            }
        }
    }
}
