/*
 * Builds the SQL text that lists, per tare in one cell, how much a selection task asks for against
 * how much the given operation has already recorded for the same outgoing documents. The class
 * takes all its inputs in the constructor. The query getter assembles the statement each time it
 * is read, from a grouped task side, a grouped logged side joined on tare, and an outer layer of
 * fixed columns. Optional article, serial and barcode conditions go into both sides under the same
 * flags. Caller filter items add a WHERE and an ORDER BY at the end.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * The three flags nest. Article is matched only when isCellAfterArt is true, serial only when
 * useSnOnTask is also true, and barcode only when useAllBarcode is false. With isCellAfterArt
 * false, the whole cell is counted regardless of article.
 */
class SelectRowsFilterTareTaskInsertSql(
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
     * Built once per instance and placed straight after the document id column in both the logged
     * and task conditions, so it must form the rest of that condition by itself.
     */
    private val docOutIdQuery = docOutIdList.toSqlIn()

    // Task quantities per tare of the cell, joined with the quantities already logged for the operation
    override val query: String get() {
        // Both blocks come from the same filterItems through the base class and are recomputed
        // each time query is read; an empty block drops its clause entirely.
        val filterBlock = getFilterBlock(filterItems = filterItems)
        val sortingBlock = getSortingBlock(filterItems = filterItems)

        // Fragments are appended in the order written, so each conditional AND line must stay
        // between its WHERE and the following GROUP BY. For example, a tare with task rows of 5
        // and 3 and logged rows of 2 yields Task 8 and Qty 2. A tare with nothing logged still
        // appears with Qty 0 because of the left join, and a null tare matches an empty one
        // through IFNULL. TareBC is not in the outer column list but stays reachable by the outer
        // filter and sort through t and the joined cell row c.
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
               |            AND ${DbDocLogConst.DOC_ID} $docOutIdQuery
               |            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(
                this
            )
            """|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt
            )
            """|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt && useSnOnTask
            )
            """|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt && !useAllBarcode
            )
            """|        GROUP BY ${DbDocLogConst.TARE}
               |    ) AS dsl ON IFNULL(dsl.tare, '') = IFNULL(dst.${DbDocLogConst.TARE}, '')
               |    WHERE
               |        dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND dst.${DbDocLogConst.DOC_ID} $docOutIdQuery
               |        AND dst.${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(
                this
            )
            """|        AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt
            )
            """|        AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt && useSnOnTask
            )
            """|        AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(
                this,
                isCellAfterArt && !useAllBarcode
            )
            """|        AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, false).query}
               |    GROUP BY dst.${DbDocLogConst.TARE}
               |    ORDER BY dst.${DbDocLogConst.ID}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode""".appendTo(
                this
            )
            """| WHERE $filterBlock""".appendToIf(
                this,
                filterBlock.isNotEmpty()
            )
            """| ORDER BY $sortingBlock""".appendToIf(
                this,
                sortingBlock.isNotEmpty()
            )
        }
    }
}
