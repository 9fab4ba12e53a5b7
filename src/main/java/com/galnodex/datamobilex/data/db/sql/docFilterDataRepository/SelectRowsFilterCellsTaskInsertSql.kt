/*
 * Builds a read query that lists, per cell, how much the documents' SELECT log rows ask for and
 * how much has been logged under the given operation type. An inner query groups the task rows by
 * cell and left-joins per-cell sums of the logged rows, so cells with nothing logged still appear
 * with Qty 0. The cell table then supplies display names. Filter and sort clauses from the base
 * class are applied to this combined result.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst

/**
 * The article, SN and barcode conditions apply only when isCellAfterArt is true; SN also needs
 * useSnOnTask, and barcode needs useAllBarcode to be false.
 */
class SelectRowsFilterCellsTaskInsertSql(
    docOutIdList: List<String>,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {
    /**
     * Computed once and used in both WHERE parts, so the task rows and the logged rows are limited
     * to the same document set.
     */
    private val docOutIdQuery = docOutIdList.toSqlIn()

    /**
     * A getter, so the SQL is rebuilt on every read.
     */
    override val query: String get() {
        // Both blocks apply to the outer result, after grouping, so they can use CellName, Task
        // and Qty; an empty block leaves out its WHERE or ORDER BY.
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)

        // Brings appendTo and appendToIf into scope; appendToIf adds its fragment only when the
        // condition holds.
        return with(StringExtensions) {
            // Fragments are joined in order, so each optional AND must come right after the WHERE
            // it extends and before that block's GROUP BY. The logged sums join on cell alone, so
            // logged rows from all listed documents add up per cell. IFNULL turns a null SN into
            // '' before the comparison.
            buildString {
            """|SELECT
               |    CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(dst.${DbDocLogConst.CELL}, '') AS CellBC,
               |        IFNULL(SUM(dst.${DbDocLogConst.QTY}), 0) AS Task,
               |        IFNULL(dsl.Qty, 0) AS Qty,
               |        dst.rowID AS rowID
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dst
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Qty,
               |            ${DbDocLogConst.CELL} AS cell,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIdQuery""".appendTo(this)
            """|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt)
            """|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt && useSnOnTask)
            """|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt and !useAllBarcode)

            """|        GROUP BY ${DbDocLogConst.CELL}
               |    ) AS dsl ON dsl.cell = dst.${DbDocLogConst.CELL}
               |    WHERE
               |        dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND dst.${DbDocLogConst.DOC_ID} $docOutIdQuery"""
                .appendTo(this)
            """|        AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt)
            """|        AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt && useSnOnTask)
            """|        AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"""
                .appendToIf(this, isCellAfterArt and !useAllBarcode)
            """|    GROUP BY dst.${DbDocLogConst.CELL}
               |    ORDER BY dst.${DbDocLogConst.ID}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode"""
                .appendTo(this)

            """| WHERE $filterBlock""".appendToIf(this, filterBlock.isNotEmpty())

            """| ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }
    }
}
