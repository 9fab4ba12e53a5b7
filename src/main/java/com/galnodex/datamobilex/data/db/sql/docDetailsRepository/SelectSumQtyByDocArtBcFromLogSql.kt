/*
 * Builds a query that sums logged quantities for one operation type and article across several
 * documents, optionally narrowed to one barcode.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumQtyByDocArtBcFromLogSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String,
    private val barcode: String,
    private val checkBarcode: Boolean,
): Query {
    /**
     * toSqlIn must yield the whole membership fragment, operator included, since it is placed
     * straight after the doc id column. IFNULL inside SUM makes NULL quantities count as 0, but
     * when no log row matches, SUM itself still returns NULL for fact. When checkBarcode is false,
     * the barcode line adds nothing and barcode is ignored.
     */
    override val query: String get() {
        val docIds = docOutIds.toSqlIn()

        return with(StringExtensions) {
            """
            |SELECT
            |   SUM(IFNULL(${DbDocLogConst.QTY}, 0)) AS fact
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} $docIds
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |${if (checkBarcode) "   AND ${DbDocLogConst.BARCODE} = ${barcode.toSql()}" else ""}""".trimSqlQuery()
        }
    }
}
