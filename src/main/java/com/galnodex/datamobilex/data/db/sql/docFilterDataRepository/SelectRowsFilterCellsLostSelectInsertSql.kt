/*
 * Builds the text of a query that lists cells where less has been logged under the given operation
 * type than was logged under the SELECT operation, for the documents in docOutIdList. The inner
 * part sums doc-log quantities per cell for SELECT rows (Task) and left-joins per-cell sums of
 * operationType rows (Qty). The outer part keeps only rows with Qty<Task, then appends the
 * caller's filter and sort blocks from BaseFilterQuerySql. Article, SN and barcode conditions are
 * added only when isCellAfterArt is set.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst

class SelectRowsFilterCellsLostSelectInsertSql(
    docOutIdList: List<String>,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    /**
     * The id list is rendered once at construction and reused in both the inner and the outer
     * document condition, so both sums cover the same documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * Example: a cell with 10 logged under SELECT and 4 under operationType gives Task 10 and Qty
     * 4, so it is returned; once 10 are logged it drops out. A cell with no operationType rows
     * gets Qty 0 through IFNULL over the left join. CellBC, CellName and IsFinishedCell are
     * emitted as constants, so the barcode grouped in t is not part of the result.
     */
    override val query: String get() {
        // Both blocks are derived from the same filterItems. When a block is empty, no AND or
        // ORDER BY clause is added for it.
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)
        return buildString {
            // The article condition depends on isCellAfterArt. The SN condition also needs
            // useSnOnTask. The barcode condition needs isCellAfterArt with useAllBarcode false.
            // The same three conditions are repeated on the joined subquery and on dst, so Task
            // and Qty count the same articles.
            with(StringExtensions) {
            """|SELECT
               |    '' AS CellBC,
               |    Task,
               |    Qty,
               |    '' AS CellName,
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
               |            AND ${DbDocLogConst.DOC_ID} $docIdQuery""".appendTo(this@buildString)
                "|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt)
                "|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt && useSnOnTask)
                "|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt and !useAllBarcode)

            """|        GROUP BY ${DbDocLogConst.CELL}
               |    ) AS dsl ON dsl.cell = dst.${DbDocLogConst.CELL}
               |    WHERE
               |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND dst.${DbDocLogConst.DOC_ID} $docIdQuery""".appendTo(this@buildString)
                "|        AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt)
                "|        AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt && useSnOnTask)
                "|        AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this@buildString, isCellAfterArt and !useAllBarcode)

            """|    GROUP BY dst.${DbDocLogConst.CELL}
               |    ORDER BY dst.${DbDocLogConst.ID}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |WHERE
               |    Qty<Task""".appendTo(this@buildString)
                "|    AND $filterBlock".appendToIf(this@buildString, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this@buildString, sortingBlock.isNotEmpty())
            }
        }
    }
}
