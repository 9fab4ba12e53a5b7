/*
 * Builds the SQL text for tares the cell still owes in the current operation, measured against
 * what earlier SELECT logs put there. The query getter sums SELECT-operation log quantities per
 * tare for the given documents and cell. It left-joins the current operation type's per-tare log
 * sums and keeps tares whose operation sum is below the selected sum. Optional article, serial and
 * barcode conditions are appended to both sums alike, and the base class's filter and sort blocks
 * come last, on the outer query.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

// Tares selected into the cell whose quantity in the current operation is still below the selected quantity.
class SelectRowsFilterTareLostSelectInsertSql(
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
) : BaseFilterQuerySql() {

    /**
     * Rendered once at construction and placed directly after a document-id column, so it carries
     * its own comparison; the same text goes into the operation sum and the select sum, which
     * keeps both sides over the same documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * Recomputed on every read, so each access rebuilds the whole statement from the constructor
     * values and the current filter items.
     */
    override val query: String
        get() {
            // Both blocks come from the base class, and an empty result means no AND or ORDER BY
            // is appended. They follow the outer Qty < Task test, so they work on the outer result
            // columns, not on the log table.
            val filterBlock = getFilterBlock(filterItems)
            val sortingBlock = getSortingBlock(filterItems)

            // Example: SELECT logs put 10 into tare T1 and the current operation logged 4, giving
            // Task 10 and Qty 4, so T1 is kept. A tare with no operation logs gets Qty 0 through
            // the left join and IFNULL, and at Qty 10 it drops out. The article test applies only
            // when isCellAfterArt is set, serial also needs useSnOnTask, and barcode needs
            // useAllBarcode off. The operation side wraps the cell column in IFNULL while the
            // select side compares it directly, so the two sides treat a NULL cell differently.
            return buildString {
                """|SELECT
               |    '' AS CellBC,
               |    Task,
               |    Qty,
               |    '' AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(dst.${DbDocLogConst.TARE}, '') AS TareBC,
               |        IFNULL(sum(dst.${DbDocLogConst.QTY}), 0) AS Task,
               |        IFNULL(dsl.Qty, 0) AS Qty,
               |        dst.rowID AS rowID
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dst
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Qty,
               |            ${DbDocLogConst.TARE} AS tare,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query}
               |            AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |            AND ${DbDocLogConst.DOC_ID} $docIdQuery""".appendTo(this)
                "|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt,
                )
                "|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                "|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|        GROUP BY ${DbDocLogConst.TARE}
               |    ) AS dsl ON IFNULL(dsl.tare, '') = IFNULL(dst.${DbDocLogConst.TARE}, '')
               |    WHERE
               |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND dst.${DbDocLogConst.DOC_ID} $docIdQuery
               |        AND dst.${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(this)
                "|        AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt,
                )
                "|        AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && useSnOnTask,
                )
                "|        AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(
                    this,
                    isCellAfterArt && !useAllBarcode,
                )
                """|        AND dst.${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, false).query}
               |    GROUP BY dst.${DbDocLogConst.TARE}
               |    ORDER BY dst.${DbDocLogConst.ID}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode
               |WHERE
               |    Qty < Task""".appendTo(this)
                "|    AND $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }
}
