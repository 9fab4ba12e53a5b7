/*
 * Counts log rows for one document and full barcode under the SELECT operation type, with an extra
 * condition from DeletedReferenceIdSubQuery built for the log table, that operation type and this
 * one document.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectQtyPDFBarcodeInDocSql(private val docOutID: String, private val pdf: String) : Query {
    /**
     * COUNT ignores QTY, so two matching rows with QTY 5 each give QtySum 2; no match gives 0,
     * never null.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutID.toSql()}
            |   AND ${DbDocLogConst.BARCODE_FULL} = ${pdf.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(
        DbDocLogConst,
        OperationType.SELECT,
        listOf(docOutID),
        false
    ).query}
        """.trimSqlQuery()
}
