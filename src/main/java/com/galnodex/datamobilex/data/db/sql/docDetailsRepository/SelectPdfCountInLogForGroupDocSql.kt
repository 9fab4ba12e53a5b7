/*
 * Sums the logged quantity for one document, operation type and full barcode, and gives 0 instead
 * of NULL when nothing matches.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPdfCountInLogForGroupDocSql(
    private val docOutId: String,
    private val pdf: String,
    private val operationType: OperationType,
) : Query {
    /**
     * A null full barcode is compared as an empty string. The last condition comes from
     * DeletedReferenceIdSubQuery, built for this document and operation type. For example, logged
     * quantities 2 and 3 for the same code give a QtySum of 5.
     */
    override val query: String get() =
        """
            |SELECT
            |   IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS QtySum
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND IFNULL(${DbDocLogConst.BARCODE_FULL}, '') = ${pdf.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docOutId), false).query}
        """.trimSqlQuery()
}
