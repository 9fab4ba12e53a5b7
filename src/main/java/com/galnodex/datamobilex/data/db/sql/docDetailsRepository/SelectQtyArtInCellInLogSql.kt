/*
 * Sums the logged quantity for one document, operation type and cell, either for one article or
 * for all of them.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectQtyArtInCellInLogSql(
    private val typeTask: OperationType,
    private val docId: String,
    private val artId: String?,
    private val cell: String,
) : Query {
    /**
     * The article condition is appended only when artId is neither null nor empty, so a null or
     * empty artId sums every article in the cell. There is no IFNULL, so SUM yields NULL instead
     * of 0 when no log rows match.
     */
    override val query: String get() = buildString {
        """|SELECT
                |   SUM(${DbDocLogConst.QTY}) AS Qty
                |FROM
                |   ${DbDocLogConst.TABLE}
                |WHERE
                |   ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
                |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
                |   AND ${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}""".appendTo(this)
        "|   AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}".appendToIf(this, !artId.isNullOrEmpty())
    }
}
