/*
 * Builds a SQLite query that lists, for one outbound document and one cell, each tare whose
 * planned SELECT quantity differs from the quantity logged under a given operation type. The query
 * getter reads the constructor values and stitches fixed SQL text together with optional
 * conditions through a single StringBuilder. It then adds the filter and sort blocks produced by
 * BaseFilterQuerySql from filterItems.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * The constructor values are fixed for the object's lifetime, and every read of query turns them
 * into SQL literals with toSqlNotNull. When isCellAfterArt is true, each log subquery is narrowed
 * to artId. When useSnOnTask is also true, it is narrowed to sn as well. When useAllBarcode is
 * false, it is also narrowed to barcode.
 */
class SelectRowsFilterTareDiscrepancyInsertSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val cell: Cell,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>
) :
    BaseFilterQuerySql() {
    /**
     * The getter rebuilds the SQL on every access. Subquery t1 takes SELECT log rows, with their
     * quantity as Task. It unions them with operationType log rows, each carrying Task 0, but only
     * for tares absent from the task table's SELECT rows for this document and cell. The joined
     * dsl subquery then sums the operationType quantity per tare. Example: tare A has SELECT rows
     * 3 and 2, so Task is 5, and logged rows 4, so Qty is 4; since 5 != 4, A is returned. Tare B
     * appears only in the logs, with 2, so Task is 0 and Qty is 2, and B is returned too. A tare
     * with 5 and 5 is dropped by the final Task != Qty condition.
     */
    override val query: String get() {
        // An empty filter block skips the extra AND condition near the end of the query.
        val filterSql: String = getFilterBlock(filterItems)
        // An empty sort block leaves the ORDER BY clause out completely.
        val sortSql: String = getSortingBlock(filterItems)

        // The with block brings the StringExtensions members appendTo and appendToIf into scope
        // for the string fragments below. In the result, CellName falls back from the cell table's
        // name to the tare barcode and then to a fixed label, and IsFinishedCell is always 0.
        return with(StringExtensions) {
            // Fragments must be appended strictly in order. Each conditional art, sn or barcode
            // line has to land inside the WHERE clause it belongs to, before that subquery's UNION
            // ALL, NOT EXISTS or GROUP BY text. The same three conditions are repeated for the
            // dst, dsl and summed subqueries so that Task and Qty are counted over the same rows.
            val builder = StringBuilder()
            """|SELECT
               |    TareBC AS CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, NULLIF(t.TareBC, ''), 'Без названия') AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(t1.tare, '') AS TareBC,
               |        IFNULL(sum(Task), 0) AS Task,
               |        IFNULL(dsl.Qty, 0) AS Qty,
               |        IFNULL(rowID, 0) AS rowID
               |    FROM (
               |        SELECT
               |            dst.${DbDocLogConst.TARE} AS tare,
               |            IFNULL(dst.${DbDocLogConst.QTY}, 0) AS Task,
               |            dst.${DbDocLogConst.ID} AS rowID,
               |            dst.${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE} AS dst
               |        WHERE
               |            dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND dst.${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dst.${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(builder)
            """|            AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}""".appendToIf(builder, isCellAfterArt)
            """|            AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}""".appendToIf(builder, isCellAfterArt && useSnOnTask)
            """|            AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}""".appendToIf(builder, isCellAfterArt and useAllBarcode.not())
            """|            AND dst.${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        OperationType.SELECT,
                        listOf(docOutId),
                        false
                    ).query
                }
               |        UNION ALL
               |        SELECT
               |            dsl.${DbDocLogConst.TARE} AS tare,
               |            0 AS Task,
               |            dsl.${DbDocLogConst.ID} AS rowID,
               |            dsl.${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE} AS dsl
               |        WHERE
               |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dsl.${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND dsl.${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        listOf(docOutId),
                        false
                    ).query
                }""".appendTo(builder)
            "|            AND dsl.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|            AND IFNULL(dsl.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|            AND dsl.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and useAllBarcode.not())

            // The joined subquery sums the quantity logged under operationType for the same
            // document, cell and tare.
            """|            AND NOT exists (
               |                SELECT
               |                    *
               |                FROM
               |                    ${DbDocTaskConst.TABLE}
               |                WHERE
               |                    ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |                    AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |                    AND ${DbDocTaskConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |                    AND ${DbDocTaskConst.TARE} = dsl.tare
               |            )
               |    ) AS t1
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Qty,
               |            ${DbDocLogConst.TARE} AS tare,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        listOf(docOutId),
                        false
                    ).query
                }
               |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}""".appendTo(builder)
            "|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(builder, isCellAfterArt)
            "|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(builder, isCellAfterArt && useSnOnTask)
            "|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(builder, isCellAfterArt and useAllBarcode.not())
            """|        GROUP BY ${DbDocLogConst.TARE}
               |    ) AS dsl ON IFNULL(t1.tare, '') = IFNULL(dsl.tare, '')
               |    GROUP BY t1.tare
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode
               |WHERE
               |    Task != Qty""".appendTo(builder)
            "|    AND $filterSql".appendToIf(builder, filterSql.isNotEmpty())
            "| ORDER BY $sortSql".appendToIf(builder, sortSql.isNotEmpty())
            // The returned string is the complete statement, ending with the optional filter and
            // ORDER BY clauses when they are non-empty.
            builder.toString()
        }
    }
}
