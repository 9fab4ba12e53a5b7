/*
 * Builds, as a string, a query that lists each cell with the quantity logged in the doc log table
 * for one operation type across a set of documents. Next to it, as Task, it gives the quantity
 * logged in the same table under the SELECT operation type. An inner query groups the chosen log
 * rows by cell and left-joins per-cell SELECT sums. The outer query adds the cell name from the
 * cell table, then the filter and sort clauses that the base class derives from filterItems.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * artId, sn and barcode only take effect when isCellAfterArt is true; useSnOnTask then adds the SN
 * match, and useAllBarcode set to true leaves out the barcode match.
 */
class SelectRowsFilterCellsSelectedInsertSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val artId: String,
    private val isCellAfterArt: Boolean,
    private val sn: String,
    private val barcode: String,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    /**
     * Built once from docOutIdList and placed after every doc-id column, so the SELECT sums and
     * the chosen log rows come from the same documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * Rebuilt on every read; the WHERE is added only when filterBlock is not empty and the ORDER
     * BY only when sortingBlock is not empty.
     */
    override val query: String get() {
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)

        // Task is joined on cell alone, so it sums every SELECT row of the documents in that cell,
        // without the article, SN or barcode conditions. Example: SELECT rows of 4 and 6 in a cell
        // give Task 10 even when the chosen rows there sum to 3. IsFinishedCell is always 0 here.
        // Because CellBC is never null after IFNULL, a cell with no row in the cell table is named
        // by its barcode.
        return buildString {
            """|SELECT
               |    CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, t.CellBC, 'Без названия') AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(dsl.${DbDocLogConst.CELL}, '') AS CellBC,
               |        IFNULL(dst.Task, 0) AS Task,
               |        IFNULL(SUM(dsl.${DbDocLogConst.QTY}), 0) AS Qty,
               |        dsl.${DbDocLogConst.ID} AS rowID
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dsl
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Task,
               |            ${DbDocLogConst.CELL} AS cell,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docIdQuery
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, false).query}
               |        GROUP BY ${DbDocLogConst.CELL}
               |    ) AS dst
               |    ON
               |        dsl.${DbDocLogConst.CELL} = dst.cell
               |    WHERE
               |        dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |        AND dsl.${DbDocLogConst.DOC_ID} $docIdQuery
               |        AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query}""".appendTo(this)

            """|        AND dsl.${DbDocLogConst.ART_ID} = ${toSqlNotNull(artId)}""".appendToIf(this, isCellAfterArt
            )

            """|        AND IFNULL(dsl.${DbDocLogConst.SN}, '') = ${toSqlNotNull(sn)}""".appendToIf(this,
                isCellAfterArt && useSnOnTask
            )

            """|        AND dsl.${DbDocLogConst.BARCODE} = ${toSqlNotNull(barcode)}""".appendToIf(this,
                isCellAfterArt and !useAllBarcode
            )

            """|    GROUP BY dsl.${DbDocLogConst.CELL}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode""".appendTo(this
            )

            "| WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())

            "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())

        }
    }
}
