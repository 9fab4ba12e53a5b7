/*
 * Totals the QTY of log rows for one document and full barcode under the SELECT operation type,
 * returned as QtySum.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectQtyPDFBarcodeInDocForGroupDocSql(private val docOutID: String, private val pdf: String) : Query {
    /**
     * SUM over no rows is NULL, so IFNULL turns that into 0; rows with QTY 1, 2 and 3 give 6. No
     * DeletedReferenceIdSubQuery condition is added here.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS QtySum
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutID.toSql()}
            |   AND ${DbDocLogConst.BARCODE_FULL} = ${pdf.toSql()}
        """.trimSqlQuery()
}
