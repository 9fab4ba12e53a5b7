/*
 * Builds the SQL text that counts log rows, returned as countBC, matching one document, one
 * operation type and one barcode. The DeletedReferenceIdSubQuery condition for that document is
 * also applied.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectCountInLogByBarcodeAndDocIdSql(
    private val operationType: OperationType?,
    private val docOutId: String,
    private val barcode: String?
) : Query {

    /**
     * Held as the IDocLogConst interface and passed both into the SQL text and to
     * DeletedReferenceIdSubQuery, so table and column names come from one source.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    /**
     * operationType is nullable in the constructor but is forced with !!, so reading query while
     * the type is null throws NullPointerException. The text is rebuilt on each read.
     */
    override val query: String get() {
        return """|SELECT
            |   COUNT(*) AS countBC
            |FROM
            |   ${logConst.TABLE}
            |WHERE
            |   ${logConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${logConst.OPERATION_TYPE} = ${operationType!!.value} 
            |   AND ${logConst.BARCODE} = ${barcode.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(logConst, operationType, listOf(docOutId), false).query}
        """.trimSqlQuery()
    }

}
