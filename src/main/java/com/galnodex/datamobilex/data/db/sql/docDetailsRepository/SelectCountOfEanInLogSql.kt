/*
 * Builds the SQL text that counts log rows for one document, one barcode and one operation type,
 * with the result read as count.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectCountOfEanInLogSql(
    private val docId: String,
    private val ean: String,
    private val operationType: OperationType
) : Query {

    /**
     * DeletedReferenceIdSubQuery is given the same operation type and a one-element list holding
     * this document id. The whole string is rebuilt on every read of query.
     */
    override val query: String get() {
        return """
            |SELECT
            |   COUNT(*) AS count 
            |FROM 
            |   ${DbDocLogConst.TABLE} 
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()} 
            |   AND ${DbDocLogConst.BARCODE} = ${ean.toSql()} 
            |   AND ${DeletedReferenceIdSubQuery(
            DbDocLogConst, operationType, listOf(docId), false
        ).query}
        """.trimSqlQuery()
    }
}
