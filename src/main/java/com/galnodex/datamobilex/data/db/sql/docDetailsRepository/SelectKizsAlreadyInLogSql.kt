/*
 * Builds a query that lists which of the given full barcodes already appear in the scan log for
 * one document and operation type.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Возвращает, какие киза уже есть в логе с параметрами:
 * operationType, docId
 */
internal class SelectKizsAlreadyInLogSql(
    private val operationType: OperationType,
    private val docId: String,
    private val kizsFromPack: List<String>
) : Query {

    override val query: String
        get() {
            // Each barcode is quoted by toSql and the list is wrapped in parentheses, so two codes
            // give a comma-separated list of their quoted forms.
            val barcodesFullInKizsFromPack = kizsFromPack.joinToString(", ", "(", ")") { it.toSql() }
            // A NULL log barcode is compared as '', and the condition text from
            // DeletedReferenceIdSubQuery for this document is added with AND as a further filter.
            return """
            |SELECT
            |   ${DbDocLogConst.BARCODE_FULL}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |   AND IFNULL(${DbDocLogConst.BARCODE_FULL}, '') IN $barcodesFullInKizsFromPack
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
        """.trimSqlQuery()
        }
}
