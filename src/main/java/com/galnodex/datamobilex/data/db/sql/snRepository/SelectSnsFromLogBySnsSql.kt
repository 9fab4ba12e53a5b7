/*
 * Builds the SQL that totals logged quantity per SN from the document log for one operation type,
 * document and article, limited to the SNs in snList. The query text is rebuilt from the
 * constructor values each time it is read. Cell, tare, pack and box each add a filter only when
 * they hold text. The DeletedReferenceIdSubQuery condition is always included.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * A null or empty cell, tare, pack or box adds no condition. With all four unset, quantities are
 * summed across every location. For example, cell "A1" with the others null adds only the cell
 * condition.
 */
class SelectSnsFromLogBySnsSql(
    private val operationType: OperationType,
    private val docId: String,
    private val artId: String,
    private val cell: String?,
    private val tare: String?,
    private val pack: String?,
    private val box: String?,
    private val snList: List<String>
) : Query {
    /**
     * Pieces are appended in a fixed order: the mandatory filters, then each optional location
     * condition, then the SN list and GROUP BY. This keeps every WHERE condition ahead of the
     * grouping clause. TaskQty is a constant 0, so each row carries the same SN, LogQty and
     * TaskQty names that SelectTaskSNsSql produces.
     */
    override val query: String get() =
        buildString {
            // Brought into scope so its appendTo and appendToIf extensions can be called on the
            // string pieces below.
            with(StringExtensions) {
                """
                |SELECT
                |   ${DbDocLogConst.SN} AS SN,
                |   SUM(${DbDocLogConst.QTY}) AS LogQty,
                |   0 AS TaskQty
                |FROM
                |    ${DbDocLogConst.TABLE}
                |WHERE
                |    ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
                |    AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
                |    AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
                |    AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}""".appendTo(this@buildString)
                " |    AND ${DbDocLogConst.CELL} = ${cell.toSql()}".appendToIf(
                    this@buildString,
                    !cell.isNullOrEmpty()
                )
                " |    AND ${DbDocLogConst.TARE} = ${tare.toSql()}".appendToIf(
                    this@buildString,
                    !tare.isNullOrEmpty()
                )
                " |    AND ${DbDocLogConst.PACK} = ${pack.toSql()}".appendToIf(
                    this@buildString,
                    !pack.isNullOrEmpty()
                )
                " |    AND ${DbDocLogConst.BOX} = ${box.toSql()}".appendToIf(
                    this@buildString,
                    !box.isNullOrEmpty()
                )
                """ |    AND ${DbDocLogConst.SN} ${snList.toSqlIn()}
                |GROUP BY SN""".appendTo(this@buildString)
            }
        }
}
