/*
 * Builds a SQL query that reports cells where the task quantity for an outgoing document differs
 * from the quantity recorded for the given operation type. The query first totals task rows
 * (operation type SELECT) and operation rows from the document log for the document. It then joins
 * a per-cell quantity subquery and cell names, and keeps only rows whose totals differ. Article,
 * serial number and barcode conditions are added to each of the three log subqueries according to
 * the flags. Caller-supplied filter and sort blocks come from BaseFilterQuerySql and are appended
 * at the end.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Each constructor value is inlined into the SQL text through toSqlNotNull. The three flags decide
 * which narrowing conditions are added. For example, isCellAfterArt = true, useSnOnTask = false
 * and useAllBarcode = false adds the article and barcode conditions but not the serial-number one.
 * With isCellAfterArt = false, artId, sn and barcode are ignored entirely.
 */
class SelectRowsFilterCellsDiscrepancyInsertSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String,
    private val barcode: String,
    private val isCellAfterArt: Boolean,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    //language=RoomSql
    override val query: String get() {
        // The query is a getter, so both blocks are rebuilt on each read from the current
        // filterItems. The filter block is appended only when non-empty, joined after the fixed
        // Task != Qty condition with AND.
        val where = super.getFilterBlock(filterItems)
        // An empty sorting block leaves the result without an ORDER BY clause, so row order is
        // then not specified by this query.
        val orderBy = super.getSortingBlock(filterItems)

        // The with(StringExtensions) scope brings appendTo and appendToIf into reach as extensions
        // on the string fragments. The conditional fragments go through appendToIf together with
        // the flag expression that guards them.
        return with(StringExtensions) {
            // Fragments must be appended in this exact sequence, because the optional conditions
            // are spliced into the middle of a WHERE clause. Both union branches give cell the
            // constant '', so t1.cell is the same in every row and GROUP BY t1.cell yields at most
            // one group. COALESCE falls back from the cell table name, to the cell barcode, to a
            // fixed literal. WHERE Task != Qty keeps only discrepancies: for example, Task 10 and
            // Qty 7 is kept, while 10 and 10 is dropped.
            buildString {
                """|SELECT
               |    CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, t.CellBC, '${"\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f"}') AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(t1.cell, '') AS CellBC,
               |        IFNULL(SUM(Task), 0) AS Task,
               |        IFNULL(dsl.Qty, 0) AS Qty,
               |        IFNULL(rowID, 0) AS rowID
               |    FROM (
               |        SELECT
               |            '' AS cell,
               |            IFNULL(dst.${DbDocLogConst.QTY}, 0) AS Task,
               |            dst.${DbDocLogConst.ID} AS rowID,
               |            dst.${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE} AS dst
               |        WHERE
               |            dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND dst.${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}""".appendTo(this)
                "|            AND dst.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt)
                "|            AND IFNULL(dst.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND dst.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt and !useAllBarcode)
                """|        UNION ALL
               |        SELECT
               |            '' AS cell,
               |            0 AS Task,
               |            dsl.${DbDocLogConst.ID} AS rowID,
               |            dsl.${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE} AS dsl
               |        WHERE
               |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |            AND dsl.${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docOutId), false).query}""".appendTo(this)
                "|            AND dsl.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt)
                "|            AND IFNULL(dsl.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND dsl.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt and !useAllBarcode)
                """|            AND NOT exists (
               |                SELECT
               |                    *
               |                FROM
               |                    ${DbDocTaskConst.TABLE}
               |                WHERE
               |                    ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |                    AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
               |                    AND ${DbDocTaskConst.CELL} = dsl.cell
               |            )
               |    ) AS t1
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Qty,
               |            ${DbDocLogConst.CELL} AS cell,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}""".appendTo(this)
                "|            AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt)
                "|            AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt && useSnOnTask)
                "|            AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, isCellAfterArt and !useAllBarcode)
                """|    ) AS dsl
               |    GROUP BY t1.cell
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.CellBC = c.barcode
               |WHERE
               |    Task != Qty""".appendTo(this)
                "|    AND $where".appendToIf(this, where.isNotEmpty())
                "| ORDER BY $orderBy".appendToIf(this, orderBy.isNotEmpty())
            }
        }
    }
}
