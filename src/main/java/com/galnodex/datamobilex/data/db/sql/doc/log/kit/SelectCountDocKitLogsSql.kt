/*
 * Builds a query that counts kit log rows for one operation type, document and article, read back
 * as one row with the column Qty. Its filters match those of GetDocKitLogsSql, so the count covers
 * the same rows that query returns.
 */
package com.galnodex.datamobilex.data.db.sql.doc.log.kit

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * barcodeFull has no default here, so every caller must pass it, even as null.
 */
class SelectCountDocKitLogsSql(
    private val docId: String,
    private val artId: String,
    private val operationType: OperationType,
    private val barcodeFull: String?,
) : Query {

    override val query: String
        get() {
            return with(StringExtensions) {
                // The BARCODE_FULL condition is appended only for a non-empty barcodeFull, so null
                // or "" counts rows for every barcode of the article.
                buildString {
                    """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbDocKitLogsConst.TABLE} 
            |WHERE ${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()}
            |   AND ${DbDocKitLogsConst.DOC_ID} = ${docId.toSql()}
            |   AND ${DbDocKitLogsConst.ART_ID} = ${artId.toSql()} """.appendTo(this)
                    "|   AND ${DbDocKitLogsConst.BARCODE_FULL} = ${barcodeFull.toSql()}".trimIndent()
                        .appendToIf(this, !barcodeFull.isNullOrEmpty())
                }.trimSqlQuery()
            }
        }
}
